package com.vallelix.viewmodel.recipients

import com.vallelix.module.data.model.domain.RecipientModel

/**
 * What the recipients list reports; MessageRecipientsListStateReducer folds each result into the
 * state.
 */
sealed class MessageRecipientsListResult {
    /** The recipients loaded so far (every page), as stored. */
    data class ItemsLoaded(val recipients: List<RecipientModel>) : MessageRecipientsListResult()

    /** Whether another page may follow the one just loaded. */
    data class HasMoreChanged(val hasMoreAvailable: Boolean) : MessageRecipientsListResult()
    object LoadingStarted : MessageRecipientsListResult()
    /**
     * Clears isLoading. Error clears it as well.
     */
    object LoadingFinished : MessageRecipientsListResult()
    data class Error(val error: Throwable) : MessageRecipientsListResult()
}
