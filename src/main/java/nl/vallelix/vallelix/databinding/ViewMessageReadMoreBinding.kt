/*
 * Gives typed access to the read-more view of a message: a FrameLayout root with one TextView.
 * Inflation is detached, the root is added to parent only when asked, and bind casts the root and
 * finds the TextView by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/view_message_read_more.xml: the link to a long message's full text.
 */
class ViewMessageReadMoreBinding private constructor(
    val root: FrameLayout,
    @JvmField val messageReadMoreText: TextView,
) {
    companion object {
        /**
         * The one-argument inflate passes no parent, so no container supplies the root's layout
         * params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewMessageReadMoreBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewMessageReadMoreBinding {
            val root = inflater.inflate(R.layout.view_message_read_more, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ViewMessageReadMoreBinding =
            ViewMessageReadMoreBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.message_read_more_text),
            )
    }
}
