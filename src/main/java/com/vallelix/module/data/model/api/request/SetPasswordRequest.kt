package com.vallelix.module.data.model.api.request

/** Body of `POST users/me/password/`: replaces a temporary password. */
data class SetPasswordRequest(
    val password: String
)
