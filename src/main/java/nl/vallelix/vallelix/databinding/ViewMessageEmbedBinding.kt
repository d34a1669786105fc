/*
 * Gives typed access to a message embed view: a FrameLayout root wrapping one LinearLayout.
 * Inflation is always detached, with the root added to parent only on request, and bind casts the
 * root and looks up the inner layout by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/view_message_embed.xml: what a message embeds (its attachments).
 */
class ViewMessageEmbedBinding private constructor(
    val root: FrameLayout,
    @JvmField val messageEmbedLayout: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewMessageEmbedBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewMessageEmbedBinding {
            // Inflating with parent but attach false returns this root rather than parent, which
            // is what bind must receive.
            val root = inflater.inflate(R.layout.view_message_embed, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ViewMessageEmbedBinding =
            ViewMessageEmbedBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.message_embed_layout),
            )
    }
}
