package com.vallelix.viewmodel.poll

import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.delegates.poll.PollInteractorDelegate
import com.vallelix.viewmodel.delegates.poll.PollResult
import com.vallelix.viewmodel.delegates.poll.PollViewModelDelegate
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result

/** The poll as the API last gave it after an action, and the failure of the last action, if any. */
data class PollState(val poll: PollModel?, val error: OneShot<Throwable>)

/** Votes, vote changes and retractions, and ending of the polls a screen shows. */
class PollViewModel(
    interactor: PollInteractorDelegate,
    private val pollViewModelDelegate: PollViewModelDelegate.Impl
) : CoViewModel<Action, Result, PollState>(interactor), PollViewModelDelegate by pollViewModelDelegate {

    /**
     * The delegate posts through this view model, so its actions reach the same interactor and
     * reducer.
     */
    init {
        pollViewModelDelegate.postAction = ::postAction
    }

    /**
     * There is no poll until the first successful action returns one.
     */
    override val defaultState: PollState
        get() = PollState(null, OneShot.empty())

    /**
     * A success replaces the poll and drops any pending error. A failure keeps the last poll.
     * Other results leave the state unchanged.
     */
    override fun stateReducer(): (PollState, Result) -> PollState = { prevState, result ->
        when (result) {
            is PollResult.PollUpdated -> PollState(result.poll, OneShot.empty())
            is PollResult.PollActionFailed -> prevState.copy(error = OneShot(result.error))
            else -> prevState
        }
    }
}
