package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/**
 * Tells the API the user read the message (news items have their own endpoint), then marks the
 * stored copy read. A failed request leaves the stored copy as it was.
 */
class MarkMessageReadUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(networkEid: String, messageEid: String, type: MessageModel.Type): Completable {
        // News items go to their own endpoint; every other type uses the general one.
        val request = if (type == MessageModel.Type.NEWS) {
            messageService.markNewsItemRead(networkEid, messageEid)
        } else {
            messageService.markMessageRead(networkEid, messageEid)
        }
        // The stored read flag changes only after the request completes without error.
        return request
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction { dbHandler.updateMessageRead(messageEid, true) })
    }
}
