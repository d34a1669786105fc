package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** Body of a failed token request (RFC 6749 section 5.2), e.g. `{"error": "invalid_grant"}`. */
data class AuthErrorResponse(
    val error: String? = null,
    @SerializedName("error_description") val errorDescription: String? = null
)
