package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A user as the API returns it (`GET users/me/`, `GET networks/{network_eid}/users/{user_eid}/`,
 * and embedded in messages).
 */
data class UserResponse(
    @SerializedName("EID") val eid: String = "",
    val fullName: String = "",
    val email: String? = null,
    val avatarUrl: String? = null,
    val avatarThumbnailUrl: String? = null,
    val headerBackgroundUrl: String? = null,
    val jobTitle: String? = null,
    val external: Boolean = false,
    val deleted: Boolean = false,
    val banned: Boolean = false,
    /** "active", "anonymized" or "deleted". */
    val userState: String? = null,
    /** "unknown", "accepted" or "declined": the user's answer to being tracked for analytics. */
    val trackingConsent: String? = null,
    /** Per-context extras, e.g. the user's answer when listed in an event's audience. */
    val meta: Meta? = null
) {
    /**
     * Holds extras for the context the user is listed in. rsvp, for instance, comes with an
     * event's audience.
     */
    data class Meta(
        val rsvp: MessageResponse.RsvpStatus? = null
    )

    /**
     * Returns a copy with meta replaced, where null clears it. The receiver keeps its own meta.
     */
    fun withMeta(meta: Meta?): UserResponse = copy(meta = meta)
}
