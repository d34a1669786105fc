package com.vallelix.ui.models

import org.threeten.bp.ZonedDateTime

/** A message tile whose comments can be opened. */
interface Commentable : Message

/** A message tile the user can like; its likers can be listed. */
interface Likeable : Message

/** A message tile with an options menu. */
interface HasOptions : Message

/** A message that is locked (no interaction at all) or takes no comments. */
interface HasRestriction {
    /**
     * Locked covers all interaction. Comments can be disabled on their own while the message stays
     * unlocked.
     */
    val restrictionState: RestrictionUiModel
}

/**
 * Both false for an open message. The poll mapper also reads both as false when the model has no
 * restriction state.
 */
data class RestrictionUiModel(
    val isLocked: Boolean,
    val isCommentsDisabled: Boolean
)

/** When the message was posted, and whether it was edited since. */
interface HasTimestamp {
    /**
     * Null when the message has no known date.
     */
    val timestamp: ZonedDateTime?
    val isEdited: Boolean
}

/** The name of who pinned the message to the top of the timeline; null when not pinned. */
interface HasPinner {
    /**
     * The poll mapper fills this only while the poll is pinned.
     */
    val pinnerName: String?
}

/** The footer of a tile: the like button and the counters; [extraCount] is a kind's own count, e.g. a poll's votes. */
data class InteractionsUiModel(
    val isLiked: Boolean,
    val numLikes: Int,
    val numComments: Int,
    val extraCount: Int
)
