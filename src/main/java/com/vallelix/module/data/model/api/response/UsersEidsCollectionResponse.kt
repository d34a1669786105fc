package com.vallelix.module.data.model.api.response

/** A collection of users fetched with only their EIDs. */
data class UsersEidsCollectionResponse(private val embedded: Embedded? = null) {
    /**
     * This is empty when either the embedded object or its users list is absent.
     */
    val eids: List<ApiObjectResponse> get() = embedded?.users.orEmpty()

    data class Embedded(val users: List<ApiObjectResponse>? = null)
}
