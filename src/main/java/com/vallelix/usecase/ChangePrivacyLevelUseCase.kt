/*
 * Takes the current device once, copies it with the new privacy level and sends it through the
 * repository's callback-based update as a Completable.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.storage.repository.device.DeviceRepository
import com.vallelix.storage.repository.device.DeviceRepositoryRx
import com.vallelix.util.tryOnComplete
import io.reactivex.rxjava3.core.Completable

/** Sends the current device with a new push privacy level; its notification switches stay. */
class ChangePrivacyLevelUseCase(
    private val deviceRepository: DeviceRepository,
    private val deviceRepositoryRx: DeviceRepositoryRx
) {
    /**
     * firstOrError takes just the current device, and fails if the stream ends without one. Type,
     * id, notification types and the whitelabel flag are copied unchanged. The update's success
     * and failure callbacks complete or fail the Completable.
     */
    fun execute(privacyLevel: DeviceResponse.PrivacyLevel): Completable =
        deviceRepositoryRx.observeDevice()
            .firstOrError()
            .map { device ->
                DeviceResponse(device.type, device.deviceId, device.notificationTypes, privacyLevel, device.whitelabelApp)
            }
            .flatMapCompletable { deviceRequest ->
                Completable.create { emitter ->
                    deviceRepository.updateDevice(
                        deviceRequest,
                        success = { emitter.tryOnComplete() },
                        failure = { emitter.tryOnError(it) }
                    )
                }
            }
}
