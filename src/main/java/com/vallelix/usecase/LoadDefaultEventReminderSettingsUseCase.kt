/*
 * Fetches a network's default event reminder settings from the settings service and saves the
 * response data in the repository under that network eid. The Completable finishes after the save,
 * or fails with the fetch or save error.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.SettingsService
import com.vallelix.storage.repository.DefaultEventRemindersRepository
import io.reactivex.rxjava3.core.Completable

/**
 * UseCase to load the default event notification settings
 */
class LoadDefaultEventReminderSettingsUseCase(
    private val defaultEventRemindersRepository: DefaultEventRemindersRepository,
    private val settingsService: SettingsService
) {

    fun execute(networkEid: String): Completable {
        return settingsService
            .getDefaultEventReminderSettings(networkEid)
            .flatMapCompletable { response ->
                Completable.fromCallable {
                    defaultEventRemindersRepository.save(networkEid, response.data)
                }
            }
    }
}
