/*
 * Results of loading a message's edit history: loading started, failed or finished, and the loaded
 * versions.
 */
package com.vallelix.viewmodel.edithistory

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.viewmodel.rx.Result

sealed class EditHistoryResult : Result {
    object LoadingStarted : EditHistoryResult()
    object LoadingFailed : EditHistoryResult()
    object LoadingFinished : EditHistoryResult()

    /** The versions of the message, latest first. */
    data class DataLoaded(val messages: List<MessageModel>) : EditHistoryResult()
}
