/*
 * Builds a poll from one MessageResponse, with its traits handed to the Legacy adapters. Its
 * answers, vote and counts are getters that read the response's poll and end-user metadata on
 * every access.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** A poll: a question ([body]) with answers to vote for, until it is ended. */
data class PollModel internal constructor(private val message: MessageResponse) :
    MessageModel by LegacyMessageModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasPollModel by LegacyHasPollModel(message),
    HasPinModel by LegacyHasPinModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    RestrictableModel by LegacyRestrictableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    EditableModel by LegacyEditableModel(message) {

    /**
     * With no poll this is empty. Each read builds a new list of Answer copies.
     */
    val answers: List<Answer>
        get() = message.poll?.answers.orEmpty().map { Answer(it.id, it.text, it.numVotes) }
    /** Id of the answer the user voted for. */
    val votedAnswerId: String? get() = message.endUserMetadata?.vote
    /**
     * The user counts as having voted exactly when the metadata names an answer.
     */
    val hasUserVoted: Boolean get() = votedAnswerId != null
    /**
     * This total comes from the poll as sent and is not summed from the answers; it is 0 when
     * there is no poll.
     */
    val numVotes: Int get() = message.poll?.numVotes ?: 0
    val numLikes: Int get() = message.numLikes
    /**
     * A missing metadata block reads as not liked.
     */
    val isLiked: Boolean get() = message.endUserMetadata?.liked ?: false
    val numComments: Int get() = message.numComments

    /**
     * id is the value compared with votedAnswerId to find the user's chosen answer.
     */
    data class Answer(val id: String, val text: String, val numVotes: Int)

    companion object {
        @JvmStatic
        fun fromLegacyMessage(message: MessageResponse): PollModel = PollModel(message)
    }
}
