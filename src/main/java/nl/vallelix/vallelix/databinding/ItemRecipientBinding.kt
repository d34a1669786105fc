/*
 * Gives typed access to a recipient row: a LinearLayout holding an avatar ImageView and name and
 * description TextViews. Inflation always happens detached and ends in bind, so a row reached by
 * either path is bound the same way.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/item_recipient.xml: a recipient's avatar, name and description.
 */
class ItemRecipientBinding private constructor(
    val root: LinearLayout,
    @JvmField val recipientAvatarImageView: ImageView,
    @JvmField val recipientNameTextView: TextView,
    @JvmField val recipientDescriptionTextView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemRecipientBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemRecipientBinding {
            // Inflating with attach false and adding the view afterwards returns the row itself,
            // which bind needs as its root, while still taking layout params from parent.
            val root = inflater.inflate(R.layout.item_recipient, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ItemRecipientBinding =
            ItemRecipientBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.recipient_avatar_image_view),
                rootView.requireBoundView(R.id.recipient_name_text_view),
                rootView.requireBoundView(R.id.recipient_description_text_view),
            )
    }
}
