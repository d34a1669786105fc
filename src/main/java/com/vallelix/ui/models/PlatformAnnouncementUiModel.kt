package com.vallelix.ui.models

import org.threeten.bp.ZonedDateTime

/** A platform announcement as its banner shows it; [linkUrl] leads to more information, if set. */
sealed class PlatformAnnouncementUiModel {
    /**
     * Null when the announcement has no further information to open.
     */
    abstract val linkUrl: String?

    data class Outage(override val linkUrl: String?) : PlatformAnnouncementUiModel()

    /** A maintenance planned at [scheduledOn], in the device's time zone. */
    data class Maintenance(override val linkUrl: String?, val scheduledOn: ZonedDateTime) : PlatformAnnouncementUiModel()

    /**
     * Unlike Maintenance, it carries no time.
     */
    data class OngoingMaintenance(override val linkUrl: String?) : PlatformAnnouncementUiModel()
}
