/*
 * Sends a new poll, built by the PostPollUseCase base from its compose and answer repositories, to
 * the server. It then fetches the created message and stores it in the database under the
 * container ids computed for it.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository

class CreatePollUseCase(
    private val pollService: PollService,
    pollRepository: ComposePollRepository,
    private val dbHandler: IDBHandler,
    private val getMessageContainerIds: GetMessageContainerIdsUseCase,
    pollAnswersRepository: AnswersRepository,
) : PostPollUseCase(pollRepository, pollAnswersRepository) {

    suspend fun execute(networkEid: String, question: String?) {
        val pollRequest = createPollRequest(question)
        val apiResponse = pollService.createPoll(
            networkEid = networkEid,
            createPollRequest = pollRequest,
        )

        // Only the eid from the create response is used; the full message is fetched separately so
        // it can be stored.
        val messageResponse = pollService.getPollCo(
            networkEid = networkEid,
            messageEid = apiResponse.eid,
        )
        val messageContainerIds = getMessageContainerIds.execute(
            message = messageResponse,
            networkEid = networkEid,
        )
        // The spread operator passes the container ids as varargs.
        dbHandler.addMessage(
            messageResponse,
            *messageContainerIds,
        )
    }
}
