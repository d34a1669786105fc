/*
 * Narrows each emitted announcement map to the first announcement of one network whose eid equals
 * featureEid, and emits null when the network is absent or holds no match.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.api.response.FeatureAnnouncementResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector

internal class FeatureAnnouncementByEidCollector(
    private val collector: FlowCollector<FeatureAnnouncementResponse?>,
    private val networkEid: String,
    private val featureEid: String
) : FlowCollector<ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>> {

    override suspend fun emit(value: ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>) {
        collector.emit(value[networkEid]?.firstOrNull { it.eid == featureEid })
    }
}
