/*
 * Renders each MessageOption except UNPIN as a list row, and the view holder passes clicks to
 * clickHandler.
 */
package com.vallelix.feature.options.message

import android.view.ViewGroup
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.module.data.model.domain.OptionType
import nl.vallelix.vallelix.databinding.ItemMessageOptionBinding

class MessageOptionDelegate(private val clickHandler: (MessageOption) -> Unit) : AdapterDelegate<MessageOption, MessageOptionViewHolder> {
    /**
     * The class's hash code is the view type id, so every instance of this delegate reports the
     * same type.
     */
    override fun getViewType(): Int = javaClass.hashCode()

    /**
     * UNPIN options are never claimed by this delegate.
     */
    override fun isForViewType(item: Any, position: Int) = item is MessageOption && item.optionType != OptionType.UNPIN

    override fun onCreateViewHolder(parent: ViewGroup) = parent.run {
        MessageOptionViewHolder(ItemMessageOptionBinding.inflate(context.inflater, this, false), clickHandler)
    }

    override fun onBindViewHolder(item: MessageOption, holder: MessageOptionViewHolder) = holder.bindTo(item)
}
