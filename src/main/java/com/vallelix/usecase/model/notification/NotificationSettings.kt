package com.vallelix.usecase.model.notification

/** The push settings in the groups the user chooses from, and how much a push may show. */
data class NotificationSettings(
    val notifications: Map<NotificationOptions, Boolean>,
    val privacyLevel: PrivacyLevel
) {
    /**
     * The keys of notifications; a settings map need not hold every option.
     */
    enum class NotificationOptions {
        TIMELINE_NETWORK_UPDATES,
        TIMELINE_NEWS,
        TIMELINE_MENTIONS,
        TIMELINE_PROFILE_UPDATES,
        COMMENTS_OWN_UPDATES,
        COMMENTS_OTHER_UPDATES,
        PRIVATE_MESSAGES,
        GROUP_MEMBERSHIP_CHANGES,
        EVENTS_CHANGES,
        POLLS_CHANGES,
        TASK_CREATED,
        TASK_COMPLETED
    }

    /** SHOW_ALL shows the message, SHOW_AUTHOR only who sent it, SHOW_NOTHING neither. */
    enum class PrivacyLevel { SHOW_ALL, SHOW_AUTHOR, SHOW_NOTHING }

    /**
     * associateWith keeps declaration order, so every option, including one added to the enum,
     * starts on.
     */
    companion object {
        /** A new device: every notification on, nothing of the message shown. */
        @JvmStatic
        fun getDefaultSettings() = NotificationSettings(
            NotificationOptions.values().associateWith { true },
            PrivacyLevel.SHOW_NOTHING
        )
    }
}
