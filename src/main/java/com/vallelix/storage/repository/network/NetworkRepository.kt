package com.vallelix.storage.repository.network

import com.vallelix.api.enqueueMapped
import com.vallelix.api.enqueueMappedEmpty
import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.OnFailureListener
import com.vallelix.storage.repository.OnResultListener
import com.vallelix.storage.repository.OnSuccessListener

/**
 * The user's networks in callback style. Every network loaded here is stored in the database
 * (which fires DBUpdateTriggerIndex.Network) before the callback runs. Failures are ApiError or
 * AuthenticationError; callbacks arrive on Retrofit's callback executor (the main thread).
 */
class NetworkRepository(
    private val service: VallelixService,
    private val dbHandler: IDBHandler
) {
    /**
     * Only adds. Stored networks missing from the answer stay in the database.
     */
    fun getNetworks(onSuccess: OnResultListener<List<NetworkResponse>>, onFailure: OnFailureListener) {
        service.getNetworks().enqueueMapped(
            { collection ->
                collection.networks.forEach { dbHandler.addNetwork(it) }
                // Each network is stored on its own before the callback, so each store fires its
                // own Network trigger.
                onSuccess.onResult(collection.networks)
            },
            onFailure::onFailure
        )
    }

    fun getNetwork(networkEid: String, onSuccess: OnResultListener<NetworkResponse>, onFailure: OnFailureListener) {
        service.getNetwork(networkEid).enqueueMapped(
            { network ->
                dbHandler.addNetwork(network)
                onSuccess.onResult(network)
            },
            onFailure::onFailure
        )
    }

    /** The network as last stored, without asking the API. */
    fun getStoredNetwork(networkEid: String): NetworkResponse? = dbHandler.getNetwork(networkEid)

    /**
     * Accepts the network's terms and conditions for the signed-in user; afterwards the network no
     * longer has a pending terms precondition.
     */
    fun acceptTerms(networkEid: String, onSuccess: OnSuccessListener, onFailure: OnFailureListener) {
        // Nothing is stored here. The stored network keeps its old data until it is loaded again.
        service.acceptTerms(networkEid).enqueueMappedEmpty(
            onSuccess::onSuccess,
            onFailure::onFailure
        )
    }
}
