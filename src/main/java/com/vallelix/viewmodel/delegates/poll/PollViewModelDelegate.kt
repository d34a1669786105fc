/*
 * Turns poll intents (vote, retract a vote, end a poll) into PollAction values and hands them to a
 * caller-supplied postAction callback. Impl keeps no state besides that callback.
 */
package com.vallelix.viewmodel.delegates.poll

interface PollViewModelDelegate {

    fun vote(networkEid: String, pollEid: String, answerEid: String)
    fun retractVote(networkEid: String, pollEid: String)
    fun endPoll(networkEid: String, pollEid: String)

    class Impl : PollViewModelDelegate {

        // Must be assigned before any method runs, since reading an unset lateinit property throws
        // UninitializedPropertyAccessException.
        lateinit var postAction: (PollAction) -> Unit

        override fun vote(networkEid: String, pollEid: String, answerEid: String) {
            postAction(PollAction.VotePoll(networkEid, pollEid, answerEid))
        }

        override fun retractVote(networkEid: String, pollEid: String) {
            postAction(PollAction.UnVotePoll(networkEid, pollEid))
        }

        override fun endPoll(networkEid: String, pollEid: String) {
            postAction(PollAction.EndPoll(networkEid, pollEid))
        }
    }
}
