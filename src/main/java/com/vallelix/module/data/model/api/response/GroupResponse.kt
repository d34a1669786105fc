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
    val notificationsEnabled: Boolean = true
)
