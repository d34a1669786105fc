package com.vallelix.module.data.model.api.request

/** Body of `POST users/forgot-password/`. */
data class ForgotPasswordRequest(
    val email: String
)
