package com.vallelix.module.data.model.api.response

/**
 * Answer of `GET networks/{network_eid}/aggregate/?embed=networkProfile&properties[networkProfile]=activityControl&timezone=...`:
 * the active user's activity control in the network, with today counted in the given timezone.
 *
 * ```
 * {
 *   "networkProfile": {
 *     "activityControl": {
 *       "dailyUsageExceeded": true,
 *       "statementAccepted": false
 *     }
 *   }
 * }
 * ```
 * A part missing from the JSON reads as not exceeded and not accepted.
 */
data class ActivityControlResponse(
    val networkProfile: NetworkProfile? = null
) {
    /**
     * Holds only activityControl because the request asks for no other network profile property.
     * Any other property in the JSON is dropped.
     */
    data class NetworkProfile(
        val activityControl: ActivityControl? = null
    )

    /**
     * [dailyUsageExceeded]: the user went over the network's daily usage limit today.
     * [statementAccepted]: the user already accepted the activity control statement today.
     */
    data class ActivityControl(
        val dailyUsageExceeded: Boolean = false,
        val statementAccepted: Boolean = false
    )
}
