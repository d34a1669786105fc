package com.vallelix.usecase

import android.content.Context
import nl.vallelix.partspoint.R

/** Texts of the app's resources for code that has no context of its own. */
class StringProvider(private val context: Context) {

    /** The button that opens a poll with many answers: vote, see the results, or change the vote. */
    fun getPollButtonText(canUserVote: Boolean, isEnded: Boolean, hasUserVoted: Boolean): String =
        context.getString(
            when {
                canUserVote -> R.string.POLL_BUTTON_VOTE
                isEnded || !hasUserVoted -> R.string.POLL_BUTTON_RESULTS
                else -> R.string.POLL_BUTTON_CHANGE_VOTE
            }
        )

    /** An answer's share of a poll's votes, e.g. "2 votes (67%)". */
    fun getPollAnswerVotesText(numVotes: Int, percentage: Int): String =
        context.resources.getQuantityString(R.plurals.POLL_ANSWER_VOTES, numVotes, numVotes, percentage)

    /** The notice of a locked message, or of one that takes no comments. */
    fun getRestrictionText(isLocked: Boolean): String =
        context.getString(if (isLocked) R.string.MESSAGE_LOCKED else R.string.MESSAGE_COMMENTS_DISABLED)
}
