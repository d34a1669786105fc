package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** A group a message can be posted to, with what the signed-in user may do in it ([user]). */
data class RecipientGroupResponse(
    @SerializedName("EID") val eid: String = "",
    val name: String = "",
    /** Name of the group's [GroupTypeResponse], e.g. "business_unit", "department", "basic". */
    val groupType: String? = null,
    /** EID of the parent group (a department's business unit). */
    val parent: String? = null,
    val emblemThumbnailUrl: String? = null,
    val defaultEmblemThumbnailUrl: String? = null,
    @SerializedName("_user") val user: User? = null
) {
    /**
     * The signed-in user's permissions and role in the group; GroupResponse.toRecipientGroup fills
     * it from the group's _user.
     */
    data class User(val permissions: List<String>? = null, val role: String? = null)
}
