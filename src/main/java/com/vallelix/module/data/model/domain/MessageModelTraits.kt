package com.vallelix.module.data.model.domain

import org.threeten.bp.ZonedDateTime

/** A message written by a user. */
interface HasAuthorModel {
    /**
     * For the legacy mapping, authorEid is null whenever author is.
     */
    val authorEid: String?
    val author: UserModel?
}

/** A message with a text; HTML for news, plain text with mentions otherwise. */
interface HasBodyModel {
    /**
     * The legacy mapping gives an empty string, never null, when the API sends no text.
     */
    val body: String
}

/**
 * The legacy mapping gives an empty title, never null, when the API sends none.
 */
interface HasTitleModel {
    val title: String
}

/** A message that can be pinned to the top of its timeline, until [pinnedUntil] when set. */
interface HasPinModel {
    val pinnedUntil: ZonedDateTime?
    val pinned: Boolean
    val pinner: UserModel?
}

/** A message published at a later time. */
interface HasPublishDateModel {
    val publishAt: ZonedDateTime?
}

/** The groups, users or network a message was sent to. */
interface HasRecipientsModel {
    val recipients: List<RecipientModel>
}

/** The files attached to a message. */
interface HasAttachmentsModel {
    /**
     * Despite the ImageModel type, this holds any attached file that has a file part.
     */
    val attachments: List<ImageModel>
}

interface HasPollModel {
    val isEnded: Boolean
}

/** A message whose comments (or all interaction, when locked) can be switched off. */
interface RestrictableModel {
    /**
     * This is nullable, though LegacyRestrictableModel always sets it.
     */
    val restrictionState: RestrictionState?

    data class RestrictionState(
        val isLocked: Boolean,
        val isCommentsDisabled: Boolean
    )
}

/** A message the user can follow, getting notifications of its comments. */
interface SubscribableModel {
    val isSubscribed: Boolean
}

/** A message that is kept, marked deleted, after its removal (comments). */
interface DeletableModel {
    val isDeleted: Boolean
}

/** A message that may have been edited; its earlier versions are its edit history. */
interface EditableModel {
    val isEdited: Boolean
}

/** An attached file: an image shows [previewUrl], anything else is opened from [url]. */
interface ImageModel {
    val previewUrl: String
    val url: String
    val name: String
    val mimeType: String
    val size: Long
}

interface HasEventModel {
    val startDate: ZonedDateTime
    val endDate: ZonedDateTime
    val isAllDay: Boolean
    val isCancelled: Boolean
    val location: LocationModel
    /** The signed-in user's answer to the invitation. */
    val response: EventResponse
    val audience: List<UserModel>
    val respondersCount: Map<EventResponse, Int>

    /**
     * UNSPECIFIED also stands for a missing answer. toMessageRsvpStatus sends it as NO_RESPONSE.
     */
    enum class EventResponse { ATTEND, MAYBE, DECLINE, UNSPECIFIED }
}

/**
 * This holds only a free-text description, which may be null.
 */
data class LocationModel(
    val description: String?
)
