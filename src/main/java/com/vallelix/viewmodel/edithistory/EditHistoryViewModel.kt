/*
 * Holds the edit-history screen state and folds interactor Results into it, starting from
 * getDefaultState. loadData posts an action through the base class to the interactor. Each Result
 * that comes back is reduced with stateReducer, and the schedulers are handed to the base class.
 */
package com.vallelix.viewmodel.edithistory

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.ui.models.mappers.EditHistoryUiMappers
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class EditHistoryViewModel(
    interactor: EditHistoryInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler reduceScheduler: Scheduler,
    private val editHistoryUiMappers: EditHistoryUiMappers,
) : RxViewModel<EditHistoryAction, Result, EditHistoryState>(interactor, uiScheduler, reduceScheduler) {

    override fun getDefaultState(): EditHistoryState =
        EditHistoryState(
            isLoading = false,
            error = OneShot.empty(),
            isError = false,
            messages = emptyList()
        )

    /**
     * Error only sets the one-shot error and leaves isError untouched; LoadingFailed is what sets
     * isError. Any other Result, including other MessageDetailResult cases, returns the state
     * unchanged.
     */
    override fun stateReducer(): (EditHistoryState, Result) -> EditHistoryState = { state, result ->
        when (result) {
            is MessageDetailResult.Error -> state.copy(error = OneShot(result.error))
            is EditHistoryResult.LoadingStarted -> state.copy(isLoading = true, isError = false)
            is EditHistoryResult.LoadingFailed -> state.copy(isLoading = false, isError = true)
            is EditHistoryResult.LoadingFinished -> state.copy(isLoading = false)
            is EditHistoryResult.DataLoaded -> state.copy(
                messages = result.messages.mapIndexedNotNull { idx, message ->
                    editHistoryUiMappers.mapToUiModel(message, idx, result.messages.size)
                }
            )
            else -> state
        }
    }

    /**
     * Each call starts a fresh load. A load still running is cancelled by the interactor's
     * switchMap.
     */
    fun loadData(networkEid: String, messageEid: String) {
        postAction(EditHistoryAction.LoadData(networkEid, messageEid))
    }
}
