package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import nl.vallelix.vallelix.R

/**
 * Binding for view_retry. The root is the retry layout itself; an include may give it another id.
 */
class ViewRetryBinding private constructor(
    val root: LinearLayout,
    @JvmField val retryLayout: LinearLayout,
    /** The whole layout is the retry button. */
    @JvmField val retryButton: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewRetryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewRetryBinding {
            // Inflated unattached so bind casts the layout root, never the parent.
            val root = inflater.inflate(R.layout.view_retry, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ViewRetryBinding {
            // No child lookups: root, retryLayout and retryButton are one view, so a click
            // listener on retryButton covers the whole layout.
            val layout = rootView as LinearLayout
            return ViewRetryBinding(layout, layout, layout)
        }
    }
}
