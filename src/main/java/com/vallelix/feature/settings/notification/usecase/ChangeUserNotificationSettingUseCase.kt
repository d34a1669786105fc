/*
 * Applies one notification toggle to the user's settings for a single target. It takes the current
 * settings once, then adds or removes the target under each request type mapped to the item. The
 * copy is pushed through UpdateUserSettingsUseCase and stored locally only after that succeeds, so
 * a server failure leaves local settings as they were.
 */
package com.vallelix.feature.settings.notification.usecase

import com.vallelix.feature.settings.notification.itemToRequestTypes
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.storage.UserSettingsRepository
import com.vallelix.usecase.UpdateUserSettingsUseCase

import io.reactivex.rxjava3.core.Completable

class ChangeUserNotificationSettingUseCase(
    private val userSettingsRepository: UserSettingsRepository,
    private val updateUserSettingsUseCase: UpdateUserSettingsUseCase
) {
    fun execute(
        networkEid: String,
        target: UserSettingsResponse.NotificationTarget,
        notificationItem: NotificationItem,
        value: Boolean
    ): Completable {
        return userSettingsRepository.observeUserSettings()
            .firstOrError()
            .map { settings ->
                val updatedNotifications = settings.notifications?.toMutableMap() ?: mutableMapOf()
                itemToRequestTypes[notificationItem]?.forEach { notificationType ->
                    val notificationTargets =
                        updatedNotifications[notificationType]?.toMutableSet() ?: mutableSetOf()
                    // Example: notifications null and value true gives {type: {target}}. Turning
                    // off a target that isn't present is a no-op, but the type is still written
                    // back, mapped to an empty set.
                    if (value) {
                        notificationTargets.add(target)
                    } else {
                        notificationTargets.remove(target)
                    }
                    updatedNotifications[notificationType] = notificationTargets
                }
                settings.copy(notifications = updatedNotifications)
            }
            .flatMapCompletable { settings ->
                updateUserSettingsUseCase.execute(networkEid, settings)
                    .andThen(Completable.fromAction {
                        userSettingsRepository.saveUserSettings(settings)
                    })
            }
    }
}
