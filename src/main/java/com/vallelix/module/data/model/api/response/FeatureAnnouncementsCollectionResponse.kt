package com.vallelix.module.data.model.api.response

/**
 * Answer of `GET networks/{network_eid}/feature-announcements/`: every announcement of the
 * network, and the most recent ones the user has not seen yet (null or missing when none).
 */
data class FeatureAnnouncementsCollectionResponse(
    val announcements: List<FeatureAnnouncementResponse> = emptyList(),
    val mostRecent: List<FeatureAnnouncementResponse>? = null
)
