package com.vallelix.usecase

import android.content.Context
import nl.vallelix.partspoint.R

/** Texts of the app's resources for code that has no context of its own. */
class StringProvider(private val context: Context) {

    // region tasks

    val createdByMeLabel: String get() = context.getString(R.string.TASK_CREATED_BY_ME)

    fun getCreatedByLabel(authorName: String): String = context.getString(R.string.TASK_CREATED_BY, authorName)

    fun getIndividualTaskAssigneeLabel(assignedToMe: Boolean, recipientName: String?): String =
        if (assignedToMe) context.getString(R.string.TASK_ASSIGNED_TO_ME)
        else context.getString(R.string.TASK_ASSIGNED_TO, recipientName.orEmpty())

    fun getSharedTaskAssigneeLabel(recipientName: String?): String =
        context.getString(R.string.TASK_SHARED_ASSIGNED_TO, recipientName.orEmpty())

    fun getSplitTaskAssigneeLabel(recipientName: String?): String =
        context.getString(R.string.TASK_SPLIT_ASSIGNED_TO, recipientName.orEmpty())

    /** Null while nobody completed the shared task. */
    fun getSharedCompletedByLabel(isCompletedByMe: Boolean, completedBy: String?): String? = when {
        isCompletedByMe -> context.getString(R.string.TASK_COMPLETED_BY_ME)
        completedBy != null -> context.getString(R.string.TASK_COMPLETED_BY, completedBy)
        else -> null
    }

    fun getSplitTaskCompletedByLabel(assignees: Int, completed: Int): String =
        context.getString(R.string.TASK_SPLIT_COMPLETED, completed, assignees)

    // endregion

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
