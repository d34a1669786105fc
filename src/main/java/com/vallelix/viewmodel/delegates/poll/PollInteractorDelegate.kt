/*
 * Keeps only PollActions from the mixed action flow and runs each to its end before the next. Each
 * action yields exactly one result, an updated poll or a failure, so one failure does not stop the
 * actions after it. Votes go through the use case; retracting and ending call the service and then
 * share one fetch-and-store step.
 */
package com.vallelix.viewmodel.delegates.poll

import com.vallelix.api.webservice.PollService
import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.VotePollUseCase
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.CoInteractor
import com.vallelix.viewmodel.rx.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Carries out the [PollAction]s a [PollViewModelDelegate] posts, one after the other. Each ends
 * with the poll fetched again and stored, as [VotePollUseCase] does for a vote.
 */
class PollInteractorDelegate(
    private val votePollUseCase: VotePollUseCase,
    private val pollService: PollService,
    private val dbHandler: IDBHandler,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : CoInteractor<Action, Result> {

    /**
     * flowOn moves only the builder, and so execute, onto ioDispatcher. catch sits after it, so
     * its PollActionFailed is emitted in the collector's context.
     */
    override fun actionProcessor(action: Flow<Action>): Flow<Result> =
        action.filterIsInstance<PollAction>().flatMapConcat { pollAction ->
            flow<Result> { emit(PollResult.PollUpdated(execute(pollAction))) }
                .flowOn(ioDispatcher)
                .catch { emit(PollResult.PollActionFailed(it)) }
        }

    private suspend fun execute(action: PollAction): PollModel = when (action) {
        is PollAction.VotePoll -> votePollUseCase.execute(action.networkEid, action.pollEid, action.answerEid)
        is PollAction.UnVotePoll -> {
            // If retracting throws, refresh is skipped and the action fails.
            pollService.retractVote(action.networkEid, action.pollEid)
            refresh(action.networkEid, action.pollEid)
        }
        is PollAction.EndPoll -> {
            pollService.endPoll(action.networkEid, action.pollEid)
            refresh(action.networkEid, action.pollEid)
        }
    }

    private suspend fun refresh(networkEid: String, pollEid: String): PollModel {
        // The raw response is stored before conversion, so the stored poll matches what
        // PollUpdated carries.
        val response = pollService.getPollCo(networkEid, pollEid)
        dbHandler.addMessage(response)
        return PollModel.fromLegacyMessage(response)
    }
}
