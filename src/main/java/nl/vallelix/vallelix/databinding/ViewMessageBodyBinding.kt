/*
 * Gives typed access to a message body view: a FrameLayout root with the text in one TextView. The
 * inflate overloads differ only in parent handling, and both pass the detached root to bind, which
 * casts it and finds the text view by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/view_message_body.xml: a message's text.
 */
class ViewMessageBodyBinding private constructor(
    val root: FrameLayout,
    @JvmField val messageBodyText: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewMessageBodyBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewMessageBodyBinding {
            val root = inflater.inflate(R.layout.view_message_body, parent, false)
            // attachToParent with a null parent adds nothing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ViewMessageBodyBinding =
            ViewMessageBodyBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.message_body_text),
            )
    }
}
