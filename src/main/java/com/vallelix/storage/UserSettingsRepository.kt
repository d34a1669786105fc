/*
 * Holds the most recent user settings for observers and, on each save, turns them into per-item
 * email and push notification flags for the settings repository before publishing them.
 */
package com.vallelix.storage

import com.vallelix.dagger.IoScheduler
import com.vallelix.feature.settings.notification.itemToRequestTypes
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.module.data.model.domain.NotificationModel
import com.vallelix.storage.repository.SettingsRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

class UserSettingsRepository(
    private val settingsRepository: SettingsRepository,
    @IoScheduler private val ioScheduler: Scheduler,
) {
    /**
     * No default value, so observers get nothing until the first save, then the latest saved
     * settings.
     */
    private val userSettingsStorage = BehaviorSubject.create<UserSettingsResponse>()

    fun observeUserSettings(): Observable<UserSettingsResponse> {
        return userSettingsStorage.observeOn(ioScheduler)
    }

    fun saveUserSettings(userSettings: UserSettingsResponse) {
        // An item is on only if every request type mapped to it lists EMAIL; null notifications or
        // an absent type count as off.
        settingsRepository.saveEmailNotifications(itemToRequestTypes.map { (item, types) ->
            NotificationModel(
                item,
                types.map { userSettings.notifications?.get(it)?.contains(UserSettingsResponse.NotificationTarget.EMAIL) == true }.reduce { acc, next -> acc && next },
            )
        })
        // Only NEW_UPDATE_ON_TIMELINE gets a push flag, checked against MOBILE with the same
        // every-type rule.
        settingsRepository.savePushNotifications(
            itemToRequestTypes
                .filter { it.key == NotificationItem.NEW_UPDATE_ON_TIMELINE }
                .map { (item, types) ->
                    NotificationModel(
                        item,
                        types.map { userSettings.notifications?.get(it)?.contains(UserSettingsResponse.NotificationTarget.MOBILE) == true }.reduce { acc, next -> acc && next },
                    )
                },
        )
        userSettingsStorage.onNext(userSettings)
    }
}
