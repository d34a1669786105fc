package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** A reference to an API object: its EID and its API type ("user", "group", ...). */
data class ApiObjectResponse(
    @SerializedName("EID") val eid: String = "",
    @SerializedName("type") val type: String = ""
)
