/*
 * Closed set of outcomes that message detail actions emit into the Rx result stream; only
 * Navigation, Error and PinFinished carry a payload.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.Result

/**
 * Results of message detail actions.
 */
sealed interface MessageDetailResult : Result {

    data class Navigation(val navigateTo: NavigateTo) : MessageDetailResult
    object RequestStoragePermission : MessageDetailResult
    object FileDownloadStarted : MessageDetailResult
    object MessageReported : MessageDetailResult
    object UserReported : MessageDetailResult
    /**
     * EditHistoryViewModel wraps this throwable in a OneShot in its state.
     */
    data class Error(val error: Throwable) : MessageDetailResult
    data class PinFinished(val pinResult: PinResult) : MessageDetailResult
}
