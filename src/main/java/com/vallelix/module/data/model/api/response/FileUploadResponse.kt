package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** A file just uploaded to a network: the [eid] a message attaches it by. */
data class FileUploadResponse(
    @SerializedName("EID") val eid: String = ""
)
