/*
 * Loads the edit history of one message from the message service and converts each returned legacy
 * message into a domain model. A response without embedded messages yields an empty list.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import io.reactivex.rxjava3.core.Single

class GetEditHistoryUseCase(private val api: MessageService) {
    fun execute(
        networkId: String,
        messageEid: String
    ): Single<List<MessageModel>> =
        api.getMessageHistory(networkId, messageEid)
            .map { response ->
                response.embedded?.messages.orEmpty().mapNotNull { it.fromLegacy() }
            }

    /**
     * Chooses the model by messageType; any type other than comment, poll or update gives null, so
     * mapNotNull drops that entry instead of failing the whole history.
     */
    private fun MessageResponse.fromLegacy(): MessageModel? {
        return when (messageType) {
            "comment" -> CommentModel.fromLegacyMessage(this)
            "poll" -> PollModel.fromLegacyMessage(this)
            "update" -> UpdateModel.fromLegacyMessage(this)
            else -> null
        }
    }
}
