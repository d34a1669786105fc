package com.vallelix.module.data.model.api.response

/** A page of users: `{"embedded": {"users": [...]}, "total": 12}`. */
data class UsersCollectionResponse(
    val embedded: Embedded? = null,
    val total: Int = 0
) {
    /**
     * This mirrors the JSON's "embedded" wrapper. Either level may be absent, so reaching users
     * means two null checks.
     */
    data class Embedded(
        val users: List<UserResponse>? = null
    )
}
