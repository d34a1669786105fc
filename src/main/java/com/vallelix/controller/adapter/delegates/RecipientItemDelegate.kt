/*
 * Shows a RecipientItemUiModel as a row with a name, an optional description and a circle-cropped
 * avatar. The click listener is set once, when the holder is made, and reads the item field that
 * bind updates. A recycled holder therefore reports the item it shows now, and before the first
 * bind the field is null and a tap does nothing.
 */
package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.RecipientItemUiModel
import nl.vallelix.vallelix.databinding.ItemRecipientBinding

/** A row of a message's recipients; tapping it gives the recipient to [clickListener]. */
class RecipientItemDelegate(
    private val clickListener: (RecipientItemUiModel) -> Unit
) : AdapterDelegate<RecipientItemUiModel, RecipientItemDelegate.ViewHolder> {

    /**
     * Keyed by the item class hash, so every instance of this delegate gives the same type and
     * they share recycled holders.
     */
    override fun getViewType(): Int = RecipientItemUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is RecipientItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ItemRecipientBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: RecipientItemUiModel, holder: ViewHolder) = holder.bind(item)

    inner class ViewHolder(private val binding: ItemRecipientBinding) : RecyclerView.ViewHolder(binding.root) {

        private var item: RecipientItemUiModel? = null

        init {
            binding.root.setOnClickListener { item?.let(clickListener) }
        }

        fun bind(item: RecipientItemUiModel) {
            this.item = item
            binding.recipientNameTextView.text = item.name
            binding.recipientDescriptionTextView.text = item.description
            binding.recipientDescriptionTextView.setVisible(!item.description.isNullOrEmpty())
            // Clearing cancels any pending load and removes the previous avatar from a recycled
            // row. Without it, a recipient with no avatar URL could show someone else's picture.
            if (item.avatarUrl.isNullOrEmpty()) {
                Glide.with(binding.root).clear(binding.recipientAvatarImageView)
            } else {
                Glide.with(binding.root).load(item.avatarUrl).circleCrop().into(binding.recipientAvatarImageView)
            }
        }
    }
}
