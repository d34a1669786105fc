package com.vallelix.module.data.model.api.response

/**
 * Answer of `GET networks/{network_eid}/activity-control-statement/`: the statement a locked out
 * user has to accept, e.g. `{"name": "Activity control statement", "url": "https://..."}`.
 */
data class ActivityControlStatementResponse(
    val name: String? = null,
    val url: String? = null
)
