/*
 * Holds a conversation as the API returns it. Every field has a default, so counts fall back to 0
 * and participants to an empty list.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** A conversation with its participants embedded; conversationType is "one-on-one" or "group". */
data class ChatInfoResponse(
    @SerializedName("EID") val eid: String = "",
    val conversationType: String? = null,
    val title: String? = null,
    val iconThumbnailUrl: String? = null,
    val numParticipants: Int = 0,
    val started: String? = null,
    val lastUpdated: String? = null,
    val numUnreadMessages: Int = 0,
    val embedded: Embedded = Embedded()
) {
    /**
     * Participants arrive nested in the JSON, e.g. {"embedded": {"participants": [...]}}.
     */
    data class Embedded(val participants: List<UserResponse> = emptyList())
}
