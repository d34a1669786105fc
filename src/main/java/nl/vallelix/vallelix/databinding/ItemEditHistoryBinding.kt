/*
 * Binds an item layout that reuses the message header, body, read-more and embed includes, each
 * wrapped in its own nested binding, plus an edited overlay view, all inside a FrameLayout.
 * inflate builds the tree and bind assembles the nested bindings in one pass.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/item_edit_history.xml, written as the build tools would generate it.
 */
class ItemEditHistoryBinding private constructor(
    val root: FrameLayout,
    @JvmField val messageHeaderView: ViewMessageHeaderBinding,
    @JvmField val messageBodyView: ViewMessageBodyBinding,
    @JvmField val messageReadMoreView: ViewMessageReadMoreBinding,
    @JvmField val messageEmbedView: ViewMessageEmbedBinding,
    @JvmField val editedOverlay: View,
) {
    companion object {
        /**
         * Inflates with no parent and does not attach.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemEditHistoryBinding = inflate(inflater, null, false)

        /**
         * The inflater never attaches; the view is added to parent afterwards only on request.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemEditHistoryBinding {
            val root = inflater.inflate(R.layout.item_edit_history, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each include is found by id and then passed to its own binding's bind, in the order
         * header, body, read more, embed; the overlay is looked up last. A missing include throws
         * before its nested binding is created.
         */
        @JvmStatic
        fun bind(rootView: View): ItemEditHistoryBinding =
            ItemEditHistoryBinding(
                rootView as FrameLayout,
                ViewMessageHeaderBinding.bind(rootView.requireBoundView(R.id.message_header_view)),
                ViewMessageBodyBinding.bind(rootView.requireBoundView(R.id.message_body_view)),
                ViewMessageReadMoreBinding.bind(rootView.requireBoundView(R.id.message_read_more_view)),
                ViewMessageEmbedBinding.bind(rootView.requireBoundView(R.id.message_embed_view)),
                rootView.requireBoundView(R.id.edited_overlay),
            )
    }
}
