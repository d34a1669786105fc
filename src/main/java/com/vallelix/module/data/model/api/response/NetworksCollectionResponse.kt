package com.vallelix.module.data.model.api.response

/** Answer of `GET networks/`: the networks of the signed-in user. */
data class NetworksCollectionResponse(
    val networks: List<NetworkResponse> = emptyList()
)
