/*
 * Supplies the adapter row for message options of type UNPIN. It claims only those items, inflates
 * the shared option layout into a MessageOptionViewHolder that is wired to the click handler, and
 * leaves binding to the holder.
 */
package com.vallelix.feature.options.message

import android.view.ViewGroup
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.module.data.model.domain.OptionType
import nl.vallelix.vallelix.databinding.ItemMessageOptionBinding

/** The UNPIN row, which MessageOptionDelegate leaves out: it also tells until when the message is pinned. */
class PinnedMessageOptionDelegate(private val clickHandler: (MessageOption) -> Unit) : AdapterDelegate<MessageOption, MessageOptionViewHolder> {
    /**
     * The view type is this class's hash code, so it differs from other delegates' types only as
     * long as their class hashes differ.
     */
    override fun getViewType(): Int = javaClass.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is MessageOption && item.optionType == OptionType.UNPIN

    override fun onCreateViewHolder(parent: ViewGroup) = parent.run {
        // attachToRoot is false because the RecyclerView adds the row itself.
        MessageOptionViewHolder(ItemMessageOptionBinding.inflate(context.inflater, this, false), clickHandler)
    }

    override fun onBindViewHolder(item: MessageOption, holder: MessageOptionViewHolder) = holder.bindTo(item)
}
