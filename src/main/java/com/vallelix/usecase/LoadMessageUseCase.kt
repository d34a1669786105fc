/*
 * Fetches one message from the server and stores the response through the database handler, in an
 * Rx form and a suspending form. Polls go through the poll service. Every other type goes through
 * the message service, with an embed chosen from the message type. Neither form returns the
 * message. Callers only learn that the fetch and the write finished.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.PollService
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import io.reactivex.rxjava3.core.Completable

class LoadMessageUseCase(
    private val dbHandler: IDBHandler,
    private val pollService: PollService,
    private val messageEmbedProvider: MessageDetailEmbedProvider,
    private val messageService: MessageService
) {

    /**
     * Completes only after the response has been written. A request error, or an exception thrown
     * by addMessage inside fromCallable, ends the Completable with that error.
     */
    fun execute(networkEid: String, messageEid: String, messageType: MessageModel.Type): Completable {
        return when (messageType) {
            MessageModel.Type.POLL -> pollService.getPoll(networkEid, messageEid)
            else -> {
                // EVENT and NEWS get their own embed flags. Any other non-poll type, for example a
                // plain message, asks for FULL_MESSAGE.
                val messageEmbedFlag = when (messageType) {
                    MessageModel.Type.EVENT -> MessageRepository.MessageEmbedFlag.EVENT
                    MessageModel.Type.NEWS -> MessageRepository.MessageEmbedFlag.NEWS
                    else -> MessageRepository.MessageEmbedFlag.FULL_MESSAGE
                }
                // The embed is built when execute is called, not when the Completable is
                // subscribed.
                messageEmbedProvider.getEmbed(0, messageEmbedFlag).let {
                    messageService.getMessage(networkEid, messageEid, it)
                }
            }
        }.flatMapCompletable { response ->
            Completable.fromCallable { dbHandler.addMessage(response) }
        }
    }

    /**
     * Works like execute, but suspends and lets exceptions reach the caller. A null type is not
     * POLL, so it falls through to FULL_MESSAGE.
     */
    suspend fun executeCo(networkEid: String, messageEid: String, messageType: MessageModel.Type?) {
        val response = when (messageType) {
            MessageModel.Type.POLL -> pollService.getPollCo(networkEid, messageEid)
            else -> {
                val messageEmbedFlag = when (messageType) {
                    MessageModel.Type.EVENT -> MessageRepository.MessageEmbedFlag.EVENT
                    MessageModel.Type.NEWS -> MessageRepository.MessageEmbedFlag.NEWS
                    else -> MessageRepository.MessageEmbedFlag.FULL_MESSAGE
                }
                messageEmbedProvider.getEmbed(0, messageEmbedFlag).let {
                    messageService.getMessageCo(networkEid, messageEid, it)
                }
            }
        }

        // Runs only after the fetch returned, so a failed request stores nothing.
        dbHandler.addMessage(response)
    }
}
