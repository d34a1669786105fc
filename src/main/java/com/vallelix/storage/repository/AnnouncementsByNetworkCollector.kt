/*
 * Narrows each emitted map of announcement lists, keyed by network eid, to the list for one
 * network, and emits an empty list when that network has no entry.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.api.response.FeatureAnnouncementResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector

internal class AnnouncementsByNetworkCollector(
    private val collector: FlowCollector<List<FeatureAnnouncementResponse>>,
    private val networkEid: String
) : FlowCollector<ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>> {

    override suspend fun emit(value: ConcurrentHashMap<String, List<FeatureAnnouncementResponse>>) {
        collector.emit(value[networkEid] ?: emptyList())
    }
}
