package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse

/**
 * The thumbnail is preferred as the avatar; a deleted user reads as DELETED whatever its state
 * says, and an unknown state or consent falls back to ACTIVE / UNKNOWN.
 */
fun UserResponse.toModel(): UserModel =
    UserModel(
        eid = eid,
        name = fullName,
        avatarUrl = avatarThumbnailUrl ?: avatarUrl,
        jobTitle = jobTitle,
        email = email,
        isExternal = external,
        isBanned = banned,
        userState = when {
            // The deleted flag is checked first, so it wins over any userState.
            deleted -> UserModel.UserState.DELETED
            // State strings compare ignoring case, so "Anonymized" matches too. A null or unlisted
            // state is ACTIVE.
            userState.equals("anonymized", ignoreCase = true) -> UserModel.UserState.ANONYMIZED
            userState.equals("deleted", ignoreCase = true) -> UserModel.UserState.DELETED
            else -> UserModel.UserState.ACTIVE
        },
        trackingConsent = when {
            // Consent also compares ignoring case. A null or unlisted consent is UNKNOWN.
            trackingConsent.equals("accepted", ignoreCase = true) -> UserModel.TrackingConsent.ACCEPTED
            trackingConsent.equals("declined", ignoreCase = true) -> UserModel.TrackingConsent.DECLINED
            else -> UserModel.TrackingConsent.UNKNOWN
        }
    )

/** The event messages of [this] as events; messages that carry no event are left out. */
fun List<MessageResponse>.toEventModelList(): List<EventModel> =
    filter { it.event != null }.map { EventModel.fromLegacyMessage(it) }
