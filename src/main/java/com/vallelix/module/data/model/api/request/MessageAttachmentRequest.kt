package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName

/** An uploaded file attached to a message, by the file's EID. */
data class MessageAttachmentRequest(
    @SerializedName("file") val fileEid: String
)
