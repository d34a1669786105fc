package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** A group of a network. */
data class GroupResponse(
    @SerializedName("EID") val eid: String = "",
    val name: String = "",
    val description: String? = null,
    /** Name of the group's [GroupTypeResponse]. */
    val groupType: String? = null,
    /** EID of the network the group belongs to. */
    val network: String? = null,
    val parent: String? = null,
    val emblemThumbnailUrl: String? = null,
    val numMembers: Int = 0,
    /** What the signed-in user is and may do in the group. */
    @SerializedName("_user") val endUserMetadata: EndUserMetadata? = null
) {
    /** [role] one of Constants.GROUP_ROLE_*, null when not a member; [permissions] e.g. "join", "leave". */
    data class EndUserMetadata(
        val role: String? = null,
        val permissions: List<String>? = null,
        val receiveMobileNotifications: Boolean = true
    )
}
