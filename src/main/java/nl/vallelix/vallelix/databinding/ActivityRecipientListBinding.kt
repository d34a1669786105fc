/*
 * Binds the recipient-list screen, which is only a toolbar above an empty FrameLayout. That
 * FrameLayout acts as a host for content the caller adds. inflate builds the tree and bind
 * resolves both views from the LinearLayout root.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_recipient_list.xml, written as the build tools would generate it.
 */
class ActivityRecipientListBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val fragmentContainer: FrameLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRecipientListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityRecipientListBinding {
            // The layout is inflated detached and attached afterwards only when the caller asks,
            // so bind always works on the layout's own root.
            val root = inflater.inflate(R.layout.activity_recipient_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * fragmentContainer is empty in the binding; anything shown in it is added later by the
         * caller.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityRecipientListBinding =
            ActivityRecipientListBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.fragment_container),
            )
    }
}
