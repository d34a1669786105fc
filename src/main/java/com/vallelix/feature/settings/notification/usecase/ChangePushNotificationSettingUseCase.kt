/*
 * Turns one notification item toggle into a device update. It reads the current device once from
 * the reactive repository and sets every request type mapped to the item to the new value. It then
 * sends the rebuilt device through the callback-based repository, whose success and failure
 * callbacks are bridged into the returned Completable.
 */
package com.vallelix.feature.settings.notification.usecase

import com.vallelix.feature.settings.notification.itemToRequestTypes
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.storage.repository.device.DeviceRepository
import com.vallelix.storage.repository.device.DeviceRepositoryRx
import com.vallelix.util.tryOnComplete

import io.reactivex.rxjava3.core.Completable

class ChangePushNotificationSettingUseCase(
    private val deviceRepository: DeviceRepository,
    private val deviceRepositoryRx: DeviceRepositoryRx
) {
    fun execute(notificationItem: NotificationItem, value: Boolean): Completable {
        // firstOrError takes only the device present now; if the stream completes without
        // emitting, the Completable fails with NoSuchElementException.
        return deviceRepositoryRx.observeDevice()
            .firstOrError()
            .map { device ->
                val updatedNotificationTypes = device.notificationTypes.toMutableMap()
                // An item with no entry in itemToRequestTypes changes nothing, yet the unchanged
                // device is still sent.
                itemToRequestTypes[notificationItem]?.forEach { requestType ->
                    updatedNotificationTypes[requestType] = value
                }
                DeviceResponse(
                    device.type,
                    device.deviceId,
                    updatedNotificationTypes,
                    device.privacyLevel,
                    device.whitelabelApp
                )
            }.flatMapCompletable { deviceRequest ->
                Completable.create { emitter ->
                    deviceRepository.updateDevice(
                        deviceRequest,
                        success = { emitter.tryOnComplete() },
                        failure = { emitter.tryOnError(it) }
                    )
                }
            }
    }
}
