package com.vallelix.viewmodel.delegates.poll

import com.vallelix.viewmodel.rx.Action

/** What a screen showing polls asks: vote for an answer, take the vote back, end the poll. */
sealed class PollAction : Action {
    /**
     * answerEid names one answer of the poll pollEid.
     */
    data class VotePoll(val networkEid: String, val pollEid: String, val answerEid: String) : PollAction()
    /**
     * Needs no answer: the user's vote on the poll is taken back.
     */
    data class UnVotePoll(val networkEid: String, val pollEid: String) : PollAction()
    data class EndPoll(val networkEid: String, val pollEid: String) : PollAction()
}
