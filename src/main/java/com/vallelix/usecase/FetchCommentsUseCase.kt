package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Fetches a message's comments and stores them in place of the stored ones, which tells their observers. */
class FetchCommentsUseCase(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Fetches only the first LIMIT (100) comments, from offset 0. A missing embedded list is saved
     * as an empty one.
     */
    fun execute(networkEid: String, parentEid: String): Completable =
        messageService.getMessages(networkEid, 0, LIMIT, mapOf("parent" to parentEid))
            .subscribeOn(scheduler)
            .doOnSuccess { dbHandler.saveComments(it.embedded?.messages.orEmpty(), parentEid) }
            .ignoreElement()

    private companion object {
        const val LIMIT = 100
    }
}
