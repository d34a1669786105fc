package com.vallelix.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page through [onLoadMore] when a list scrolls near the end of [adapter]'s
 * items, unless a page is loading or none is left.
 */
class LoadMoreListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    var isLoading = false
    /**
     * Starts false, so nothing loads until the owner sets hasMore.
     */
    var hasMore = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        trigger(recyclerView)
    }

    /** Checks the list's position now, e.g. when it is too short to scroll. */
    fun trigger(recyclerView: RecyclerView) {
        if (isLoading || !hasMore) return
        // Other than LinearLayoutManager and its subclasses, layout managers never trigger a load.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Nothing laid out also loads. With 20 items, a load starts once row 15 is visible.
        if (lastVisible == RecyclerView.NO_POSITION || lastVisible >= adapter.itemCount - THRESHOLD) {
            // The listener never clears isLoading; the owner resets it when the page arrives.
            isLoading = true
            onLoadMore()
        }
    }

    private companion object {
        /** How many rows before the end a new page is asked for. */
        const val THRESHOLD = 5
    }
}
