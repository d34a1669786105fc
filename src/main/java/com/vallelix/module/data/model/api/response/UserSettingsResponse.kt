package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * The user's settings in a network; [notifications] maps a notification type ("alert_mention",
 * "news", ...) to where it is sent; [shareEmail] shows the user's email to colleagues,
 * [shareUsageData] lets the network track the user's use of the app.
 */
data class UserSettingsResponse(
    val notifications: Map<NotificationTypeResponse, Set<NotificationTarget>>? = null,
    val shareEmail: Boolean? = null,
    val shareUsageData: Boolean? = null
) {
    /**
     * Gson reads and writes these lowercase names. A target name not listed here reads as null
     * inside the set.
     */
    enum class NotificationTarget {
        @SerializedName("email") EMAIL,
        @SerializedName("mobile") MOBILE
    }
}
