package com.vallelix.usecase

import com.vallelix.feature.settings.notification.itemToRequestTypes
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.module.data.model.domain.NotificationModel
import com.vallelix.storage.repository.SettingsRepository
import com.vallelix.storage.repository.device.DeviceRepository
import com.vallelix.storage.repository.device.DeviceRepositoryRx
import io.reactivex.rxjava3.core.Completable

/**
 * Reads the registered device and the user's settings in the network, and puts the device's push
 * switches and privacy level into [SettingsRepository]. The timeline update switch is the user's
 * mobile setting, which [LoadUserSettingsUseCase] stores.
 */
class LoadPushNotificationSettingsUseCase(
    private val deviceRepository: DeviceRepository,
    private val deviceRepositoryRx: DeviceRepositoryRx,
    private val settingsRepository: SettingsRepository,
    private val loadUserSettingsUseCase: LoadUserSettingsUseCase
) {
    /**
     * Runs three steps in order: read the device (the callback only says whether it exists), take
     * the device it stored, then load the user settings. Any failure stops the remaining steps.
     */
    fun execute(networkEid: String): Completable =
        Completable.create { emitter ->
            val deviceId = deviceRepository.getLastRegisteredDeviceId()
                ?: return@create emitter.onError(IllegalStateException("No device registered"))
            // The repository stores the device it reads in deviceRepositoryRx.
            deviceRepository.getDevice(
                deviceId,
                success = { if (it != null) emitter.onComplete() else emitter.tryOnError(IllegalStateException("Device not found")) },
                failure = { emitter.tryOnError(it) }
            )
        }
            .andThen(deviceRepositoryRx.observeDevice().firstOrError())
            .doOnSuccess { device ->
                settingsRepository.savePrivacyLevel(device.privacyLevel)
                // An item is on only if every request type it maps to is on in the device; a type
                // missing from the map counts as off. The timeline update item is left out here.
                settingsRepository.savePushNotifications(
                    itemToRequestTypes.filterKeys { it != NotificationItem.NEW_UPDATE_ON_TIMELINE }
                        .map { (item, types) -> NotificationModel(item, types.all { device.notificationTypes[it] == true }) }
                )
            }
            .ignoreElement()
            .andThen(loadUserSettingsUseCase.execute(networkEid))
}
