package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** A kind of group a network offers, e.g. "team" or "location". */
data class GroupTypeResponse(
    @SerializedName("EID") val eid: String? = null,
    val name: String = "",
    val localName: String? = null,
    val localPluralName: String? = null
)
