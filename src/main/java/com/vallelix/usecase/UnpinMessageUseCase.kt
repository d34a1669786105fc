/*
 * Calls the unpin endpoint on the IO scheduler and, only once that call completes, clears the
 * pinned field of the locally stored copy.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageActionsService
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Takes a message off the top of its timeline; the stored copy follows the API. */
class UnpinMessageUseCase(
    private val messageActionsService: MessageActionsService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(networkEid: String, messageEid: String): Completable =
        messageActionsService.unpinMessage(networkEid, messageEid)
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                // A message missing from the database is skipped, and a failed API call never
                // reaches this step.
                dbHandler.getMessage(messageEid)?.let { dbHandler.addMessage(it.copy(pinned = null)) }
            })
}
