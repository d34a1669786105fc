/*
 * Renders a poll's answers either as a list or, when there are too many and full display is off,
 * as one button that opens the poll through messageClickListener. In list mode each render builds
 * a fresh DelegatableAdapter and gives it one of two delegates: a voting delegate when the user
 * may still vote, or a results delegate otherwise. Both delegates forward taps to
 * answerClickListener, delayed by ANIMATION_DELAY when an animation plays first.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.PollAnswerDelegate
import com.vallelix.controller.adapter.delegates.PollAnswerVotesDelegate
import com.vallelix.extensions.setTintCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.HasPoll
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.NetworkColors

class AnswersRenderer(
    private val openPollDetailsButton: Button,
    private val answersRecyclerView: RecyclerView,
    private val stringProvider: StringProvider,
    private val answerClickListener: (String, String, Boolean) -> Unit,
    private val messageClickListener: (Message) -> Unit = {},
    private val displayFullAnswers: Boolean = false
) : Renderer<HasPoll> {
    // Assigned in renderAnswers before any delegate or item is added; it is only touched in list
    // mode.
    private lateinit var adapter: DelegatableAdapter

    private val context = openPollDetailsButton.context
    private val networkColor = NetworkColors.getInstance().networkButtonColor

    override fun render(item: HasPoll) {
        // Voting needs all three conditions, so an ended poll shows results even if the user never
        // voted.
        val canUserVote = item.isVoteAllowed && !item.hasUserVoted && !item.isEnded

        // With 8 answers and displayFullAnswers false, 8 > 7 and only the detail button is shown;
        // with exactly 7 the list is rendered.
        if (!displayFullAnswers && item.answers.size > MAX_ANSWERS_RENDER) {
            renderDetailButton(item, canUserVote)
        } else {
            renderAnswers(item, canUserVote)
        }
    }

    private fun renderDetailButton(poll: HasPoll, canUserVote: Boolean) {
        openPollDetailsButton.background.setTintCompat(networkColor)
        openPollDetailsButton.text =
            stringProvider.getPollButtonText(canUserVote, poll.isEnded, poll.hasUserVoted)
        openPollDetailsButton.setVisible(true)
        answersRecyclerView.setVisible(false)

        // Passes the poll itself, so a HasPoll is accepted as a Message here.
        openPollDetailsButton.setOnClickListener { messageClickListener(poll) }
    }

    private fun renderAnswers(poll: HasPoll, canUserVote: Boolean) {
        answersRecyclerView.apply {
            // A new adapter on every render drops the delegates and items of the previous one.
            this@AnswersRenderer.adapter = DelegatableAdapter()
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@AnswersRenderer.adapter
            setVisible(true)
        }

        openPollDetailsButton.setVisible(false)

        if (canUserVote) {
            adapter.addDelegate(
                PollAnswerDelegate(context = context) { pollEid, answerEid, isNewVote ->
                    poll.answers.forEachIndexed { index, item ->
                        if (item.eid != answerEid) {
                            // Every answer except the tapped one is redrawn as not votable right
                            // away, so no second answer can be tapped while the vote animation
                            // runs.
                            adapter.updateItem(item.copy(isVoteAllowed = false), index)
                        }
                    }
                    // The click is reported after ANIMATION_DELAY so the animation can play before
                    // the caller reacts.
                    answersRecyclerView.postDelayed(
                        {
                            answerClickListener(
                                pollEid,
                                answerEid,
                                isNewVote
                            )
                        },
                        ANIMATION_DELAY
                    )
                }
            )
        } else {
            // Shown when the user cannot vote: the results view. A tap that is not a new vote
            // on a PollTileUiModel is treated as changing the vote.
            adapter.addDelegate(
                PollAnswerVotesDelegate(
                    context = context,
                    stringProvider = stringProvider,
                    poll.animateChanges
                ) { pollEid, answerEid, isNewVote ->
                    if (!isNewVote && poll is PollTileUiModel) {
                        // Only the tapped answer becomes selected; re-rendering with ChangingVote
                        // rebuilds the adapter, replacing the one that holds this delegate.
                        val answers = poll.answers
                            .map { it.copy(isSelected = it.eid == answerEid) }
                        render(
                            poll.copy(
                                answers = answers,
                                animateChanges = PollTileUiModel.PollAnimation.ChangingVote
                            )
                        )

                        answersRecyclerView.postDelayed(
                            {
                                answerClickListener(
                                    pollEid,
                                    answerEid,
                                    isNewVote
                                )
                            },
                            ANIMATION_DELAY
                        )
                    } else {
                        // New votes, or polls that are not a PollTileUiModel, are reported at once
                        // with no animation.
                        answerClickListener(pollEid, answerEid, isNewVote)
                    }
                }
            )
        }

        // Each answer gets the poll-level canUserVote, overriding its own isVoteAllowed value.
        adapter.setItems(poll.answers.map { it.copy(isVoteAllowed = canUserVote) })
    }

    companion object {
        /**
         * Milliseconds, as taken by View.postDelayed.
         */
        const val ANIMATION_DELAY = 500L
        /**
         * Polls with more answers than this show the detail button instead, unless
         * displayFullAnswers is set.
         */
        const val MAX_ANSWERS_RENDER = 7
    }
}
