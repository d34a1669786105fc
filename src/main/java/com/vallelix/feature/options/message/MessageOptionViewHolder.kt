/*
 * Shows one message option as a title, an optional subtitle and a click target that hands the item
 * to the handler.
 */
package com.vallelix.feature.options.message

import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.setVisible
import nl.vallelix.vallelix.databinding.ItemMessageOptionBinding

class MessageOptionViewHolder(
    private val binding: ItemMessageOptionBinding,
    private val clickHandler: (MessageOption) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bindTo(item: MessageOption) {
        binding.optionTitle.text = item.title
        binding.optionSubtitle.text = item.subtitle
        // A null subtitle clears the text and hides the line, so a recycled row shows no stale
        // subtitle.
        binding.optionSubtitle.setVisible(item.subtitle != null)
        binding.root.setOnClickListener { clickHandler(item) }
    }
}
