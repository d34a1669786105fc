package com.vallelix.util

import androidx.core.widget.NestedScrollView

/**
 * Asks for the next page through [onLoadMore] when a scroll view is scrolled to near its end,
 * unless a page is loading or none is left.
 */
class LoadMoreNestedListener(private val onLoadMore: () -> Unit) : NestedScrollView.OnScrollChangeListener {

    var isLoading = false
    var hasMore = false

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val content = v.getChildAt(0) ?: return
        // Only downward scrolls load, and only while the view has content.
        if (isLoading || !hasMore || scrollY <= oldScrollY) return
        // With content 2000 px high and an 800 px view, a load starts at scrollY 1000.
        if (scrollY + v.height >= content.measuredHeight - THRESHOLD_PX) {
            isLoading = true
            onLoadMore()
        }
    }

    private companion object {
        const val THRESHOLD_PX = 200
    }
}
