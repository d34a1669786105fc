package com.vallelix.module.data.model.domain

/** One switch of the notification settings; the API types each covers are in itemToRequestTypes. */
enum class NotificationItem {
    /**
     * One item may stand for several API notification types. Renaming or adding one also means
     * updating itemToRequestTypes.
     */
    NEW_UPDATE_ON_TIMELINE,
    NEWS,
    MENTIONS,
    UPDATES_TO_ME,
    COMMENTS_ON_MY_UPDATES,
    COMMENTS_ON_FOLLOWED_UPDATES,
    PRIVATE_MESSAGES,
    GROUP_MEMBERSHIP,
    EVENTS,
    POLLS,
    TASK_CREATED,
    TASK_COMPLETED
}

/** Whether [notificationItem] is switched on for one target (push or email). */
data class NotificationModel(
    val notificationItem: NotificationItem,
    val enabled: Boolean
)
