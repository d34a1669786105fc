package com.vallelix.storage.repository.network

import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.FeaturesResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.util.SharedStorageUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

/**
 * The active network: the one whose eid SharedStorageUtils holds, as stored in the database. Its
 * features are handed to FeatureToggleRepository whenever it is read, so the network toggles
 * follow the active network.
 */
class NetworkRepositoryRx(
    @IoScheduler private val scheduler: Scheduler,
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    private val sharedStorageUtils: SharedStorageUtils,
    private val featureToggleRepository: FeatureToggleRepository
) {
    /**
     * Read and written only inside the synchronized saveToggles.
     */
    private var lastSavedFeatures: FeaturesResponse? = null

    /**
     * Emits the active network when there is one, and again whenever it or the active eid
     * changes; nothing while no network is active or the active one is not stored.
     */
    fun observeActiveNetwork(): Observable<NetworkResponse> =
        dbUpdateTrigger.observe(DBUpdateTriggerIndex.Network)
            .observeOn(scheduler)
            .map { getActiveNetwork().toOptional() }
            .filterSome()
            .distinctUntilChanged()

    fun getActiveNetworkEid(): String? = sharedStorageUtils.getNetworkEid()

    /** The active network as stored; its features become the network toggles. */
    fun getActiveNetwork(): NetworkResponse? =
        getActiveNetworkEid()
            ?.let { dbHandler.getNetwork(it) }
            ?.also { saveToggles(it.features ?: FeaturesResponse()) }

    /** Passes changed features on, one caller at a time (the toggles' subject takes one item at a time). */
    @Synchronized
    private fun saveToggles(features: FeaturesResponse) {
        // Every read of the active network ends here. Equal features are not passed on again, so
        // the toggles do not re-emit on each read.
        if (features != lastSavedFeatures) {
            lastSavedFeatures = features
            featureToggleRepository.saveNetworkToggles(features)
        }
    }

    /**
     * Makes [networkEid] the active network (null: none) and fires DBUpdateTriggerIndex.Network,
     * so every observer of the active network reads it again.
     */
    fun setActiveNetworkEid(networkEid: String?) {
        // The eid is stored first, so the read below and every triggered reader see the new
        // network.
        sharedStorageUtils.storeNetworkEid(networkEid)
        // Read for its side effect: the new network's features reach the toggles before observers
        // react. With a null eid nothing is read, and the toggles keep the last features.
        getActiveNetwork()
        // Locked on the trigger like the other callers that fire it, so fires never overlap.
        synchronized(dbUpdateTrigger) { dbUpdateTrigger.trigger(DBUpdateTriggerIndex.Network) }
    }
}
