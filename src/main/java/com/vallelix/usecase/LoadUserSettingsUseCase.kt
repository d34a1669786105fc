/*
 * Reads the active profile user at subscription, fetches that user's settings for the network and
 * saves them. The caller sees only completion or an error.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.UserSettingsRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/** Reads the active user's settings in the network from the API into [UserSettingsRepository]. */
class LoadUserSettingsUseCase(
    private val api: VallelixService,
    private val dbHandler: IDBHandler,
    private val userSettingsRepository: UserSettingsRepository,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(networkEid: String): Completable =
        Single.defer {
            // Because this runs inside defer, the user is read on each subscription. Without a
            // stored active user the Completable fails with IllegalStateException and no request
            // is made.
            val userEid = dbHandler.activeProfileUser?.eid ?: throw IllegalStateException("No user found")
            api.getSettings(networkEid, userEid)
        }
            .doOnSuccess { userSettingsRepository.saveUserSettings(it) }
            .ignoreElement()
            .subscribeOn(scheduler)
}
