/*
 * Deletes a message on the server, then updates the local database. Comments are kept and marked
 * as deleted, while other types are removed outright. The Rx and coroutine entry points share this
 * local step, and in both it runs only after the server call succeeds.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel.Type
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

class DeleteMessageUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler,
) {

    fun execute(
        networkEid: String,
        messageEid: String,
        messageType: Type,
    ): Completable {
        // andThen subscribes the local update only once the server deletion completes, so a failed
        // request leaves the database untouched.
        return messageService.deleteMessage(networkEid, messageEid)
            .subscribeOn(scheduler)
            .andThen(
                Completable.fromCallable {
                    if (messageType == Type.COMMENT) {
                        softRemoveMessage(messageEid)
                    } else {
                        dbHandler.removeMessage(messageEid)
                    }
                },
            )
    }

    suspend fun executeCo(networkEid: String, messageEid: String, messageType: Type) {
        messageService.deleteMessageCo(networkEid, messageEid)

        if (messageType == Type.COMMENT) {
            softRemoveMessage(messageEid)
        } else {
            dbHandler.removeMessage(messageEid)
        }
    }

    private fun softRemoveMessage(messageEid: String) {
        // A message missing from the database is silently skipped.
        val messageResponse = dbHandler.getMessage(messageEid) ?: return
        // An existing deletedBy marker is left as is.
        if (messageResponse.deletedBy == null) {
            val activeUserEid = dbHandler.activeProfileUser?.eid
            val authorEid = messageResponse.embedded?.author?.eid
            // Matching eids give "author", otherwise "admin"; if both the active user and the
            // author eid are null they compare equal and give "author".
            messageResponse.deletedBy = if (activeUserEid == authorEid) "author" else "admin"
            dbHandler.addMessage(messageResponse)
        }
    }
}
