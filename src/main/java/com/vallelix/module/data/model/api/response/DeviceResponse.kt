package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * This install as the API knows it (`devices/{device_id}/`): [deviceId] is the push channel id,
 * [notificationTypes] which notifications are pushed to it, [privacyLevel] how much a push shows.
 */
data class DeviceResponse(
    val type: String,
    val deviceId: String,
    val notificationTypes: Map<NotificationTypeResponse, Boolean>,
    val privacyLevel: PrivacyLevel,
    val whitelabelApp: String?
) {
    /** LOW shows the whole message in a push, MEDIUM only its author, HIGH nothing of it. */
    enum class PrivacyLevel {
        /**
         * The SerializedName texts are the lowercase values the API sends and expects. Renaming a
         * constant leaves the JSON unchanged, but changing a text does not.
         */
        @SerializedName("low") LOW,
        @SerializedName("medium") MEDIUM,
        @SerializedName("high") HIGH
    }
}
