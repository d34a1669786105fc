package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.api.response.NotificationTypeResponse

/** This install's device record, as last read from or sent to the API. */
data class DeviceModel(
    val type: String,
    val deviceId: String,
    val notificationTypes: Map<NotificationTypeResponse, Boolean>,
    val privacyLevel: DeviceResponse.PrivacyLevel,
    val whitelabelApp: String?
) {
    companion object {
        /**
         * This is a one-to-one copy of five response fields. Keep it in step when DeviceModel
         * gains a field.
         */
        fun fromLegacy(device: DeviceResponse) = DeviceModel(
            device.type, device.deviceId, device.notificationTypes, device.privacyLevel, device.whitelabelApp
        )
    }
}
