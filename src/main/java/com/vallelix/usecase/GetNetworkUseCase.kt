package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler

/** The stored network; null when the app does not know it. */
class GetNetworkUseCase(private val dbHandler: IDBHandler) {
    /**
     * Reads storage only; nothing is fetched when the network is missing.
     */
    fun getNetwork(networkEid: String): NetworkResponse? = dbHandler.getNetwork(networkEid)
}
