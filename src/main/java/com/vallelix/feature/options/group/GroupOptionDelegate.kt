/*
 * Binds a GroupOption into the shared message-option row layout for a delegating adapter and
 * routes taps to the click handler given at construction.
 */
package com.vallelix.feature.options.group

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import nl.vallelix.vallelix.databinding.ItemMessageOptionBinding

/** A group's option as a row of the options sheet, in the row layout of a message's options. */
class GroupOptionDelegate(private val clickHandler: (GroupOption) -> Unit) : AdapterDelegate<GroupOption, GroupOptionDelegate.ViewHolder> {

    /**
     * The delegate class's hash code serves as its view type, so all rows from this delegate share
     * one type.
     */
    override fun getViewType(): Int = javaClass.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is GroupOption

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(ItemMessageOptionBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: GroupOption, holder: ViewHolder) {
        holder.binding.optionTitle.text = item.title
        // Group options have no subtitle, so that line is always hidden.
        holder.binding.optionSubtitle.setVisible(false)
        // Set again on every bind, so a recycled row reports the item it now shows.
        holder.binding.root.setOnClickListener { clickHandler(item) }
    }

    class ViewHolder(val binding: ItemMessageOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
