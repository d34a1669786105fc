/*
 * Fetches one chat's info from the chat service, turns it into a ChatModel according to its
 * conversation type, and saves it in the chat repository. A type other than "one-on-one" or
 * "group" becomes None, which filterSome drops, so the stream finishes without saving anything.
 * Both conversions go through toChatModel and differ only in the ChatDetails value they pass.
 */
package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.ChatService
import com.vallelix.module.data.model.api.response.ChatInfoResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.ChatModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.ChatRepository
import io.reactivex.rxjava3.core.Completable

/**
 * UseCase to load a chat
 */
class LoadChatDetailsUseCase(
    private val api: ChatService,
    private val chatRepository: ChatRepository
) {

    /**
     * The save runs only after the response is mapped, and an error from getChatInfo or from
     * saveChat ends the Completable with that error.
     */
    fun execute(networkEid: String, chatEid: String): Completable = api
        .getChatInfo(networkEid, chatEid)
        .map {
            // The match is on exact strings, so any other value, including a different letter
            // case, yields None.
            when (it.conversationType) {
                "one-on-one" -> Some(it.toSingleChat())
                "group" -> Some(it.toGroupChat())
                else -> None
            }
        }
        .filterSome()
        .flatMapCompletable { chatModel ->
            Completable.fromCallable { chatRepository.saveChat(chatModel) }
        }

    private fun ChatInfoResponse.toSingleChat() = toChatModel(ChatModel.ChatDetails.Single)

    /**
     * Only the group variant carries a title, icon thumbnail and participant count, while the
     * single variant passes the fixed Single value.
     */
    private fun ChatInfoResponse.toGroupChat() = toChatModel(
        ChatModel.ChatDetails.Group(
            title = title,
            iconThumbnailUrl = iconThumbnailUrl,
            numParticipants = numParticipants
        )
    )

    /**
     * Each embedded participant maps to one model, keeping the list's order.
     */
    private fun ChatInfoResponse.toChatModel(chatDetails: ChatModel.ChatDetails) = ChatModel(
        eid = eid,
        started = started,
        lastUpdated = lastUpdated,
        numUnreadMessages = numUnreadMessages,
        details = chatDetails,
        participants = embedded.participants.map(UserResponse::toModel)
    )
}
