/*
 * Holds feature announcements in two replaying shared flows, one for the latest set and one
 * carrying a shared concurrent map of lists for each network eid. The save methods write the map
 * and emit the same instance again, and observers narrow it to one network or one announcement
 * through the collectors.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.api.response.FeatureAnnouncementResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow

class FeatureAnnouncementRepository {

    /**
     * A replay of 1 hands the latest value to new collectors, and until the first save they
     * receive nothing.
     */
    private val mostRecentAnnouncementStorage = MutableSharedFlow<Set<FeatureAnnouncementResponse>>(
        replay = 1,
        extraBufferCapacity = 1
    )

    private val announcementsMap = ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>()
    private val announcementsStorage = MutableSharedFlow<ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>>(
        replay = 1,
        extraBufferCapacity = 1
    )

    fun observeMostRecentAnnouncement(): Flow<Set<FeatureAnnouncementResponse>> =
        mostRecentAnnouncementStorage.asSharedFlow()

    fun saveMostRecentAnnouncement(announcements: List<FeatureAnnouncementResponse>?) {
        val announcementSet = announcements?.toSet()
        // A null list is stored as an empty set, and toSet drops equal duplicates.
        mostRecentAnnouncementStorage.tryEmit(announcementSet ?: setOf())
    }

    fun observeAnnouncements(networkEid: String): Flow<List<FeatureAnnouncementResponse>> =
        announcementsStorage.getByNetworkEid(networkEid)

    fun saveAnnouncements(networkEid: String, announcements: List<FeatureAnnouncementResponse>) {
        announcementsMap[networkEid] = announcements
        // A SharedFlow does not skip a value equal to the last one, so emitting the same map
        // instance still reaches collectors, which then read its current contents.
        announcementsStorage.tryEmit(announcementsMap)
    }

    fun addAnnouncements(networkEid: String, announcements: List<FeatureAnnouncementResponse>) {
        // Appends without removing duplicates: stored [a] plus [b, a] gives [a, b, a].
        announcementsMap[networkEid] = (announcementsMap[networkEid] ?: emptyList()) + announcements
        announcementsStorage.tryEmit(announcementsMap)
    }

    fun observeByEid(networkEid: String, featureEid: String): Flow<FeatureAnnouncementResponse?> =
        announcementsStorage.getByEid(networkEid, featureEid)
}

// Maps every stored announcement map to the list of the given network
private fun MutableSharedFlow<ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>>.getByNetworkEid(
    networkEid: String
): Flow<List<FeatureAnnouncementResponse>> = flow {
    // Collecting a shared flow never completes, so this flow runs until its collector is
    // cancelled.
    this@getByNetworkEid.collect(AnnouncementsByNetworkCollector(collector = this, networkEid = networkEid))
}

// Maps every stored announcement map to the matching announcement of the given network, or null
private fun MutableSharedFlow<ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>>.getByEid(
    networkEid: String,
    featureEid: String
): Flow<FeatureAnnouncementResponse?> = flow {
    this@getByEid.collect(
        FeatureAnnouncementByEidCollector(collector = this, networkEid = networkEid, featureEid = featureEid)
    )
}
