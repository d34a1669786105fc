/*
 * Updates one message's reminders optimistically. It first reads the current reminders, writes the
 * requested ones locally, then calls the server. On success the server's list replaces the local
 * one and the response is returned. On error the earlier list is written back and the error still
 * reaches the subscriber.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.api.request.SetEventRemindersRequest
import com.vallelix.module.data.model.api.response.MessageResponse.Reminder
import com.vallelix.module.data.model.api.response.SetEventRemindersResponse
import com.vallelix.module.data.model.domain.ReminderModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class SetEventRemindersUseCase(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler
) {
    fun execute(networkEid: String, messageEid: String, reminders: List<ReminderModel>): Single<SetEventRemindersResponse> =
        Single.fromCallable {
            // A missing message or missing metadata yields an empty list, so a failed call leaves
            // the message with no reminders.
            dbHandler.getMessage(messageEid)?.endUserMetadata?.reminders ?: listOf()
        }
            .flatMap { oldReminders ->
                // Store the new reminders locally first, then sync with the server; restore the old ones on failure
                Completable.fromCallable { setReminderLocally(messageEid, reminders.map { Reminder(it.minutesBefore) }) }
                    .andThen(messageService.setEventReminder(networkEid, messageEid, SetEventRemindersRequest(reminders)))
                    .doOnSuccess { response ->
                        setReminderLocally(messageEid, response.data.reminders.map { Reminder(it.minutesBefore) })
                    }
                    .doOnError {
                        setReminderLocally(messageEid, oldReminders)
                    }
            }

    /**
     * Reloads the message before each write, so it always works on the latest stored copy.
     * Reminders change only when the message and its metadata exist.
     */
    private fun setReminderLocally(messageEid: String, reminders: List<Reminder>) {
        val message = dbHandler.getMessage(messageEid)

        message?.endUserMetadata?.reminders = reminders

        dbHandler.addMessage(message)
    }
}
