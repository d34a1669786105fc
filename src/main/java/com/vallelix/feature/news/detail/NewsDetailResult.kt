package com.vallelix.feature.news.detail

import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.viewmodel.rx.Result

sealed class NewsDetailResult : Result {
    /**
     * A failed fetch ends with LoadingFailed instead of LoadingFinished.
     */
    object LoadingStarted : NewsDetailResult()
    object LoadingFinished : NewsDetailResult()
    data class LoadingFailed(val error: Throwable) : NewsDetailResult()
    /** The stored news item as it is now, with its translation while one is shown. */
    data class NewsItemChanged(val news: NewsModel, val translation: TranslationModel?, val activeUserEid: String) : NewsDetailResult()
}
