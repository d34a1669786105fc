/*
 * Maps the API's snake_case notification names to Kotlin constants through Gson's @SerializedName,
 * so the JSON key "alert_mention" reads as ALERT_MENTION. DeviceResponse uses these constants as
 * map keys for which pushes a device gets. UserSettingsResponse uses them as keys for where each
 * kind is sent, by email or mobile.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A kind of notification as the API names it: the keys of a device's `notificationTypes` and of
 * the user's settings' `notifications`.
 */
enum class NotificationTypeResponse {
    /**
     * A constant's Kotlin name can change without affecting JSON, but its quoted name cannot,
     * because that is the text the API uses.
     */
    @SerializedName("alert_group_invitation") ALERT_GROUP_INVITATION,
    @SerializedName("alert_group_membership_approval") ALERT_GROUP_MEMBERSHIP_APPROVAL,
    @SerializedName("alert_group_membership_denial") ALERT_GROUP_MEMBERSHIP_DENIAL,
    @SerializedName("alert_group_membership_request") ALERT_GROUP_MEMBERSHIP_REQUEST,
    @SerializedName("alert_added_to_groups") ALERT_ADDED_TO_GROUPS,
    @SerializedName("alert_removed_from_groups") ALERT_REMOVED_FROM_GROUPS,
    @SerializedName("alert_event_location_changed") ALERT_EVENT_LOCATION_CHANGED,
    @SerializedName("alert_event_canceled") ALERT_EVENT_CANCELED,
    @SerializedName("alert_event_date_time_changed") ALERT_EVENT_DATE_TIME_CHANGED,
    @SerializedName("alert_event_invitation") ALERT_EVENT_INVITATION,
    @SerializedName("alert_event_details_changed") ALERT_EVENT_DETAILS_CHANGED,
    @SerializedName("alert_poll_created") ALERT_POLL_CREATED,
    @SerializedName("alert_poll_ended") ALERT_POLL_ENDED,
    @SerializedName("alert_mention") ALERT_MENTION,
    @SerializedName("alert_new_update_to_user") ALERT_NEW_UPDATE_TO_USER,
    @SerializedName("alert_new_comment") ALERT_NEW_COMMENT,
    @SerializedName("alert_also_commented") ALERT_ALSO_COMMENTED,
    /**
     * These three lack the alert_ prefix, and their quoted names follow the API exactly as it
     * sends them.
     */
    @SerializedName("new_timeline_update") NEW_TIMELINE_UPDATE,
    @SerializedName("private_message") PRIVATE_MESSAGE,
    @SerializedName("news") NEWS,
    @SerializedName("alert_task_created") ALERT_TASK_CREATED,
    @SerializedName("alert_task_completed") ALERT_TASK_COMPLETED
}
