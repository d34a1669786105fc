package com.vallelix.feature.news.detail

import com.vallelix.viewmodel.rx.Action

sealed class NewsDetailAction : Action {
    /** Fetches the news item, marks it read and keeps observing the stored one with its translation. */
    data class LoadNewsItem(val networkEid: String, val newsEid: String) : NewsDetailAction()
    /**
     * Records that the user acknowledged the news item.
     */
    data class Acknowledge(val networkEid: String, val newsEid: String) : NewsDetailAction()
}
