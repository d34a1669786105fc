package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** Answer of the token endpoint on a successful sign-in (RFC 6749 section 5.1). */
data class TokenResponse(
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("token_type") val tokenType: String = "Bearer",
    @SerializedName("expires_in") val expiresIn: Long? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null
)
