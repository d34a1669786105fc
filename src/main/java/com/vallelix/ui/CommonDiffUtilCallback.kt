package com.vallelix.ui

import androidx.recyclerview.widget.DiffUtil
import com.vallelix.ui.models.Message

/**
 * Compares two lists of items: items showing a message are the same item when they show the same
 * message, others when they are equal; an item changed when it is not equal.
 */
class CommonDiffUtilCallback(
    oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {

    /**
     * A copy, so changes to the caller's list while DiffUtil runs cannot shift the old positions.
     */
    private val oldList = oldItems.toList()

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newItems[newItemPosition]
        return if (old is Message && new is Message) {
            // The class check keeps different kinds of message with the same eid apart. One
            // replacing the other is then a removal plus an insertion, not a change.
            old.javaClass == new.javaClass && old.eid == new.eid
        } else {
            old == new
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newItems[newItemPosition]
}
