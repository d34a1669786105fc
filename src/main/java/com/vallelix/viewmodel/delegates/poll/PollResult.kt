package com.vallelix.viewmodel.delegates.poll

import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.viewmodel.rx.Result

/**
 * One result per PollAction: either the poll after the action or the failure.
 */
sealed class PollResult : Result {
    /** The poll as the API has it after the action. */
    data class PollUpdated(val poll: PollModel) : PollResult()
    data class PollActionFailed(val error: Throwable) : PollResult()
}
