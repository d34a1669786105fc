/*
 * Holds the lockout screen's state. The public calls post actions to RxViewModel with the
 * interactor it was given, and stateReducer folds each result into a LockoutStatementState,
 * mapping a loaded statement through lockoutUiMapper. Started and finished results set and clear
 * the two loading flags. Error and close arrive as OneShot values rather than lasting flags.
 */
package com.vallelix.feature.activitycontrol

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class LockoutViewModel(
    interactor: LockoutInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler reduceScheduler: Scheduler,
    private val lockoutUiMapper: LockoutUiMapper
) : RxViewModel<LockoutAction, LockoutResult, LockoutStatementState>(interactor, uiScheduler, reduceScheduler) {

    /**
     * With no statement and the box unticked, accepting stays off until both a load succeeds and
     * the user ticks the box.
     */
    override fun getDefaultState(): LockoutStatementState = LockoutStatementState(
        isContentLoading = false,
        showErrorLayout = false,
        error = OneShot.empty(),
        content = null,
        isStatementRead = false,
        isAcceptStatementLoading = false,
        closeActivity = OneShot.empty()
    )

    override fun stateReducer(): (LockoutStatementState, LockoutResult) -> LockoutStatementState = { state, result ->
        when (result) {
            // A new load hides an earlier error layout but keeps any statement already shown until
            // its result arrives.
            LockoutResult.ContentLoadingStarted -> state.copy(isContentLoading = true, showErrorLayout = false)
            is LockoutResult.ContentLoaded -> state.copy(
                content = lockoutUiMapper.mapLockoutUiModel(result.statement),
                showErrorLayout = false
            )
            // The statement shown before belongs to an earlier load (maybe another network), so it
            // is dropped and accepting stays off until a load succeeds.
            is LockoutResult.ContentError -> state.copy(
                content = null,
                showErrorLayout = true,
                error = OneShot(result.error)
            )
            // Only the loading flag clears here, whether the load ended in ContentLoaded or
            // ContentError.
            LockoutResult.ContentLoadingFinished -> state.copy(isContentLoading = false)
            LockoutResult.StatementAcceptanceLoadingStarted -> state.copy(isAcceptStatementLoading = true)
            // Only the close signal is set. isAcceptStatementLoading clears on
            // StatementAcceptanceLoadingFinished.
            LockoutResult.StatementAccepted -> state.copy(closeActivity = OneShot(Unit))
            is LockoutResult.Error -> state.copy(error = OneShot(result.error))
            LockoutResult.StatementAcceptanceLoadingFinished -> state.copy(isAcceptStatementLoading = false)
            is LockoutResult.StatementRead -> state.copy(isStatementRead = result.isRead)
        }
    }

    fun loadStatement(networkEid: String) {
        postAction(LockoutAction.LoadStatement(networkEid))
    }

    fun acceptStatement(networkEid: String, userEid: String) {
        postAction(LockoutAction.AcceptStatement(networkEid, userEid))
    }

    /**
     * Only records the checkbox. Together with a loaded statement, it enables accepting.
     */
    fun readStatement(isRead: Boolean) {
        postAction(LockoutAction.ReadStatement(isRead))
    }
}
