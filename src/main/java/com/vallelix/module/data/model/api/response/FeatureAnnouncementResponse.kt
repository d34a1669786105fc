package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** One announcement of a new feature of a network. */
data class FeatureAnnouncementResponse(
    @SerializedName("EID") val eid: String = "",
    val title: String = ""
)
