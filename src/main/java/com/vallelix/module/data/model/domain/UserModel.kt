package com.vallelix.module.data.model.domain

/** A user as the app's screens and use cases see it; made from a UserResponse by toModel(). */
data class UserModel(
    val eid: String,
    val name: String,
    val avatarUrl: String? = null,
    val jobTitle: String? = null,
    val email: String? = null,
    val isExternal: Boolean = false,
    val isBanned: Boolean = false,
    val userState: UserState = UserState.ACTIVE,
    val trackingConsent: TrackingConsent = TrackingConsent.UNKNOWN
) {
    /**
     * A model built without a state counts as ACTIVE, and one built without consent counts as
     * UNKNOWN.
     */
    enum class UserState { ACTIVE, ANONYMIZED, DELETED }

    /** The user's answer to being tracked for analytics; UNKNOWN until the user has answered. */
    enum class TrackingConsent { UNKNOWN, ACCEPTED, DECLINED }
}
