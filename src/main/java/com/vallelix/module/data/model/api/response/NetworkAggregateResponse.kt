package com.vallelix.module.data.model.api.response

/** Answer of `GET networks/{network_eid}/aggregate/?embed=myGroups`. */
data class NetworkAggregateResponse(
    val myGroups: List<GroupResponse> = emptyList()
)
