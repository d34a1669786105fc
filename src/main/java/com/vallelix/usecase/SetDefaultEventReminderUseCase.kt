/*
 * Saves a network's default event reminders on the server and then writes the server's returned
 * reminders to the local repository. The Completable finishes only after that local write has run.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.SettingsService
import com.vallelix.module.data.model.api.request.SetEventRemindersRequest
import com.vallelix.module.data.model.api.response.EventReminderResponse
import com.vallelix.module.data.model.domain.ReminderModel
import com.vallelix.storage.repository.DefaultEventRemindersRepository
import io.reactivex.rxjava3.core.Completable

class SetDefaultEventReminderUseCase(
    private val settingsService: SettingsService,
    private val defaultEventRemindersRepository: DefaultEventRemindersRepository,
) {
    fun execute(networkEid: String, reminders: List<ReminderModel>) =
        settingsService.setDefaultEventReminderSettings(networkEid, SetEventRemindersRequest(reminders))
            .flatMapCompletable {
                // fromCallable runs the repository write only after the server call succeeds, and
                // a thrown exception becomes an error of the Completable.
                Completable.fromCallable {
                    // The response, not the requested list, decides what is cached. Each reminder
                    // is stored with its minutesBefore and the flag true.
                    defaultEventRemindersRepository.update(networkEid, it.data.reminders.map { reminder -> EventReminderResponse(reminder.minutesBefore, true) })
                }
            }
}
