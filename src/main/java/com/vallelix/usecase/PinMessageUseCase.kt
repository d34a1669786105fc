/*
 * Sends the pin request and, only once it completes, rewrites the stored message with the new pin
 * state. A failed request leaves the stored copy unchanged.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageActionsService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/** Pins a message to the top of its timeline, until [ZonedDateTime] when given; the stored copy follows the API. */
class PinMessageUseCase(
    private val messageActionsService: MessageActionsService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * A null until is passed as a null expiry; otherwise the time is formatted as an ISO date-time
     * with its zone offset.
     */
    fun execute(networkEid: String, messageEid: String, until: ZonedDateTime?): Completable =
        messageActionsService.pinMessage(networkEid, messageEid, until?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                // A message that is not stored is left alone; the stored one is copied with only
                // its pin replaced.
                dbHandler.getMessage(messageEid)?.let { dbHandler.addMessage(it.copy(pinned = MessageResponse.Pinned(until))) }
            })
}
