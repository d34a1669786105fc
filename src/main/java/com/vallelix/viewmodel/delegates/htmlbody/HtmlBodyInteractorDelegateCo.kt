package com.vallelix.viewmodel.delegates.htmlbody

import com.vallelix.ui.navigation.NavigateToImagesScreen
import com.vallelix.ui.navigation.NavigateToUrl
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/**
 * Answers the [HtmlBodyAction]s of an action stream: a tapped image opens the image viewer on it, a
 * tapped link opens its address.
 */
class HtmlBodyInteractorDelegateCo {

    /**
     * Other actions are ignored, and each tap gives exactly one navigation.
     */
    fun actionProcessor(action: Flow<Action>): Flow<Result> =
        action.filterIsInstance<HtmlBodyAction>().map {
            when (it) {
                is HtmlBodyAction.ImageClicked -> MessageDetailResult.Navigation(
                    NavigateToImagesScreen(0, listOf(it.imageUrl), listOf(it.imageUrl.substringAfterLast('/')))
                )
                is HtmlBodyAction.LinkClicked -> MessageDetailResult.Navigation(NavigateToUrl(it.url))
            }
        }
}
