/*
 * Turns a PollModel into the tile a poll list shows. It works out once whether the user may vote
 * and passes that result to the tile and to every answer. For each answer it also works out its
 * share of the votes, whether it is the user's vote and whether the user may switch to it.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.BodyUiModel
import com.vallelix.ui.models.InteractionsUiModel
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.ui.models.RestrictionUiModel

/** Makes the tile of a poll. */
class PollTileUiMapper {

    fun map(poll: PollModel): PollTileUiModel {
        // A missing restriction state counts as unlocked.
        val locked = poll.restrictionState?.isLocked ?: false
        // Voting needs both the VOTE permission from the API and an unlocked poll, so a locked
        // poll that has the permission still gets false.
        val voteAllowed = MessageModel.MessagePermission.VOTE.permission in poll.permissions && !locked
        // Percentages are rounded down by integer division, e.g. 1 of 3 votes gives 33, so the
        // shares can add up to less than 100. With zero votes in all, each answer gets 0 instead
        // of a division by zero. A change to an answer is allowed only while voting is allowed,
        // the poll has not ended and the answer is not the one already voted for. A pinner name is
        // kept only while the poll is pinned.
        return PollTileUiModel(
            eid = poll.eid,
            authorEid = poll.author?.eid,
            authorName = poll.author?.name.orEmpty(),
            authorAvatarUrl = poll.author?.avatarUrl,
            authorState = when (poll.author?.userState) {
                UserModel.UserState.ANONYMIZED -> AuthorState.ANONYMIZED
                UserModel.UserState.DELETED -> AuthorState.DELETED
                else -> AuthorState.ACTIVE
            },
            body = BodyUiModel(poll.body, isHtml = false, isTooLong = false),
            title = "",
            bubbleText = poll.recipients.firstOrNull()?.name,
            interactions = InteractionsUiModel(poll.isLiked, poll.numLikes, poll.numComments, poll.numVotes),
            restrictionState = RestrictionUiModel(locked, poll.restrictionState?.isCommentsDisabled ?: false),
            timestamp = poll.created,
            isEdited = poll.isEdited,
            pinnerName = poll.pinner?.name?.takeIf { poll.pinned },
            answers = poll.answers.map { answer ->
                PollAnswerUiModel(
                    eid = answer.id,
                    pollEid = poll.eid,
                    text = answer.text,
                    numVotes = answer.numVotes,
                    votesPercentage = if (poll.numVotes == 0) 0 else answer.numVotes * 100 / poll.numVotes,
                    isSelected = answer.id == poll.votedAnswerId,
                    isVoteAllowed = voteAllowed,
                    isChangeAllowed = voteAllowed && !poll.isEnded && answer.id != poll.votedAnswerId
                )
            },
            isVoteAllowed = voteAllowed,
            hasUserVoted = poll.hasUserVoted,
            isEnded = poll.isEnded
        )
    }
}
