/*
 * Reads the active network by taking the eid from SharedStorageUtils and looking it up in the
 * database. The flow re-reads on every DBUpdateTriggerIndex.Network trigger, skips null results
 * and repeats, and runs on the injected dispatcher.
 */
package com.vallelix.storage.repository.network

import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

/** Coroutine form of NetworkRepositoryRx's reads: the active network as stored in the database. */
class NetworkRepositoryCo(
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    private val sharedStorageUtils: SharedStorageUtils
) {
    /** Emits the active network when there is one, and again whenever it changes. */
    fun observeActiveNetwork(): Flow<NetworkResponse> =
        dbUpdateTrigger.observeCo(DBUpdateTriggerIndex.Network)
            .map { readActiveNetwork() }
            .mapNotNull { it }
            .distinctUntilChanged()
            .flowOn(dispatcher)

    /**
     * Unlike the flow, this returns null when no eid is stored or the network is missing from the
     * database.
     */
    suspend fun getActiveNetwork(): NetworkResponse? = withContext(dispatcher) { readActiveNetwork() }

    /**
     * An unset eid and a missing database row both give null. Unlike NetworkRepositoryRx, no
     * features are passed to the toggles here.
     */
    private fun readActiveNetwork(): NetworkResponse? =
        sharedStorageUtils.getNetworkEid()?.let { dbHandler.getNetwork(it) }
}
