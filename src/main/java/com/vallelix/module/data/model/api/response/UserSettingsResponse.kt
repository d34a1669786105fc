package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The user's settings in a network; [notifications] maps a notification type ("mention",
 * "comment", ...) to where it is sent.
 */
data class UserSettingsResponse(
    val notifications: Map<String, Set<NotificationTarget>>? = null
) {
    enum class NotificationTarget {
        @SerializedName("email") EMAIL,
        @SerializedName("mobile") MOBILE
    }
}
