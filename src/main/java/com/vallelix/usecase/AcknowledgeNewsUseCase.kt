/*
 * Acknowledges a news item with the API first and only then updates the stored copy.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Tells the API the user read and acknowledges a news item; the stored copy then counts the user among its acknowledgers. */
class AcknowledgeNewsUseCase(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * If the API call fails, the Completable errors and the stored copy is left as it was.
     */
    fun execute(networkEid: String, newsEid: String): Completable =
        completableOf { messageService.markAcknowledged(networkEid, newsEid) }
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                // Only a stored item not yet acknowledged is changed, so a second call adds no
                // second count. An item that is not stored is skipped.
                dbHandler.getMessage(newsEid)?.takeIf { it.endUserMetadata?.acknowledged != true }?.let {
                    // Without metadata a fresh one is made, and the item is marked read as well as
                    // acknowledged.
                    val metadata = it.endUserMetadata ?: MessageResponse.EndUserMetadata()
                    dbHandler.addMessage(
                        it.copy(endUserMetadata = metadata.copy(acknowledged = true, read = true), numAcknowledged = it.numAcknowledged + 1)
                    )
                }
            })
}
