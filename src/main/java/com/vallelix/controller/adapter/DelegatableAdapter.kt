package com.vallelix.controller.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AdapterDelegate

/**
 * A RecyclerView adapter for lists of mixed items: each item is shown by the first added delegate
 * that takes it.
 */
class DelegatableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order matters: each item goes to the first delegate in this list whose isForViewType accepts
     * it, so a broader delegate added early hides any later one.
     */
    private val delegates = mutableListOf<AdapterDelegate<Any, RecyclerView.ViewHolder>>()

    /** The items shown now. */
    val items: MutableList<Any> = mutableListOf()

    @Suppress("UNCHECKED_CAST")
    fun addDelegate(delegate: AdapterDelegate<*, *>): DelegatableAdapter = apply {
        // The unchecked cast holds as long as each delegate's isForViewType accepts only items of
        // its own T. The adapter hands a delegate only items it accepted.
        delegates += delegate as AdapterDelegate<Any, RecyclerView.ViewHolder>
    }

    fun setItems(newItems: List<Any>) {
        items.clear()
        items.addAll(newItems)
        // This redraws every row without animation. Use setItemsWithDiffs to animate the changes.
        notifyDataSetChanged()
    }

    /** Replaces the item at [position] with [item] and redraws that row. */
    fun updateItem(item: Any, position: Int) {
        items[position] = item
        notifyItemChanged(position)
    }

    /** Shows [newItems], animating the changes [diffUtilCallback] finds from the items shown now. */
    fun setItemsWithDiffs(newItems: List<Any>, diffUtilCallback: DiffUtil.Callback) {
        // The diff runs before items are replaced, so a callback that reads items still sees the
        // old list.
        val diff = DiffUtil.calculateDiff(diffUtilCallback)
        items.clear()
        items.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegateFor(position).viewType

    /**
     * A delegate is picked here by view type alone. No delegate with that type throws
     * NoSuchElementException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates.first { it.viewType == viewType }.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateFor(position).onBindViewHolder(items[position], holder)
    }

    /**
     * An item that no delegate accepts throws, naming its class and position.
     */
    private fun delegateFor(position: Int): AdapterDelegate<Any, RecyclerView.ViewHolder> =
        delegates.firstOrNull { it.isForViewType(items[position], position) }
            ?: throw IllegalStateException("No delegate for ${items[position].javaClass.simpleName} at $position")
}
