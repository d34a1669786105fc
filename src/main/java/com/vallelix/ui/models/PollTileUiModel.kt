package com.vallelix.ui.models

import org.threeten.bp.ZonedDateTime

/** A poll with its answers to vote for or, once voted or ended, their results. */
interface HasPoll : Message {
    /**
     * Each answer repeats its poll's eid and vote permission. This lets a click on a single answer
     * be handled without the tile.
     */
    val answers: List<PollAnswerUiModel>
    /** The user may vote in this poll (the API lists "vote" and the poll is not locked). */
    val isVoteAllowed: Boolean
    /**
     * Comes from the poll model. It is set apart from which answer isSelected.
     */
    val hasUserVoted: Boolean
    val isEnded: Boolean
    /**
     * Chosen per emitted state. The default None draws the results at once. ChangingVote moves the
     * bars from the old vote to the new one.
     */
    val animateChanges: PollTileUiModel.PollAnimation
}

/**
 * An answer of the poll [pollEid]; [votesPercentage] of all votes went to it. [isSelected] is the
 * user's vote; [isChangeAllowed] when the user may vote for it instead.
 */
data class PollAnswerUiModel(
    val eid: String,
    val pollEid: String,
    val text: String,
    val numVotes: Int,
    val votesPercentage: Int,
    val isSelected: Boolean,
    val isVoteAllowed: Boolean,
    val isChangeAllowed: Boolean
)

/** A poll as a tile of a list. */
data class PollTileUiModel(
    override val eid: String,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatarUrl: String?,
    override val authorState: AuthorState,
    override val body: BodyUiModel,
    val title: String,
    /** Who the poll was sent to, shown in a bubble above it. */
    val bubbleText: String?,
    val interactions: InteractionsUiModel,
    override val restrictionState: RestrictionUiModel,
    override val timestamp: ZonedDateTime?,
    override val isEdited: Boolean,
    override val pinnerName: String?,
    override val answers: List<PollAnswerUiModel>,
    override val isVoteAllowed: Boolean,
    override val hasUserVoted: Boolean,
    override val isEnded: Boolean,
    override val animateChanges: PollAnimation = PollAnimation.None
) : HasAuthor, HasBody, HasPoll, Commentable, Likeable, HasOptions, HasRestriction, HasTimestamp, HasPinner {

    /** How the answers change when shown: at once, or the bars moving to a new vote. */
    enum class PollAnimation { None, ChangingVote }
}
