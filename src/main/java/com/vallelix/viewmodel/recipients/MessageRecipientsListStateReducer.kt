/*
 * Maps each recipients-list result onto a copy of the previous state. ItemsLoaded swaps in the
 * whole converted list, and HasMoreChanged is stored inverted as isLastPage. Separate start and
 * finish results set and clear the loading flag, and an error also clears it.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.viewmodel.rx.OneShot

/** Folds each result of the recipients list into its state. */
object MessageRecipientsListStateReducer :
    (MessageRecipientsListState, MessageRecipientsListResult) -> MessageRecipientsListState {

    override fun invoke(state: MessageRecipientsListState, result: MessageRecipientsListResult): MessageRecipientsListState =
        when (result) {
            is MessageRecipientsListResult.ItemsLoaded -> state.copy(items = result.recipients.map { it.toUiModel() })
            is MessageRecipientsListResult.HasMoreChanged -> state.copy(isLastPage = !result.hasMoreAvailable)
            MessageRecipientsListResult.LoadingStarted -> state.copy(isLoading = true)
            MessageRecipientsListResult.LoadingFinished -> state.copy(isLoading = false)
            is MessageRecipientsListResult.Error -> state.copy(isLoading = false, error = OneShot(result.error))
        }

    /**
     * A missing name shows as an empty string, and the parent's name serves as the row's
     * description.
     */
    private fun RecipientModel.toUiModel() = RecipientItemUiModel(
        eid = eid,
        type = type,
        name = name.orEmpty(),
        description = parentName,
        avatarUrl = avatarUrl,
        isDeleted = isDeleted
    )
}
