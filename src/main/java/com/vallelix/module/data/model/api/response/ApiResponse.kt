package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** What the API answers when it creates an object: the new object's EID and API type. */
data class ApiResponse(
    @SerializedName("EID") val eid: String = "",
    val type: String = ""
)
