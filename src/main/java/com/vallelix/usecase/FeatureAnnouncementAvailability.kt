package com.vallelix.usecase

/**
 * What the active network offers of its feature announcements.
 */
enum class FeatureAnnouncementAvailability {
    /** At least one of the network's announcements is among the most recent ones the API reported. */
    NEW_ANNOUNCEMENT_AVAILABLE,

    /** The network has announcements, none of them new. */
    ANNOUNCEMENTS_AVAILABLE,

    /** The network has no announcements. */
    NOT_AVAILABLE
}
