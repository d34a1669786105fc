/*
 * Casts a poll vote, then fetches the poll message again after the vote, saves it through the
 * database handler and returns it as a PollModel.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.PollService
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.storage.IDBHandler

class VotePollUseCase(
    private val pollService: PollService,
    private val dbHandler: IDBHandler
) {
    suspend fun execute(networkEid: String, messageEid: String, optionId: String): PollModel {
        pollService.vote(networkEid, messageEid, optionId)
        // Runs only after vote returns, so the fetched message reflects state after the vote.
        val response: MessageResponse = pollService.getPollCo(networkEid, messageEid)
        dbHandler.addMessage(response)
        return PollModel.fromLegacyMessage(response)
    }
}
