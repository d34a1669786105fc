/*
 * Binds one poll answer with its result inside a DelegatableAdapter. onCreateViewHolder inflates
 * the votes layout, and the holder looks up its four views once. onBindViewHolder fills those
 * views from a PollAnswerUiModel: the votes text comes from the StringProvider, and the bar's
 * length from votesPercentage.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.usecase.StringProvider
import nl.vallelix.partspoint.R

/**
 * An answer with its result: its votes, a bar of its share, a check on the user's vote. Tapping
 * an answer the user may vote for instead tells [answerClickListener] (poll, answer, false: the
 * vote changes). With [animation] ChangingVote the bars move to their new length.
 */
class PollAnswerVotesDelegate(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val animation: PollTileUiModel.PollAnimation,
    private val answerClickListener: (String, String, Boolean) -> Unit
) : AdapterDelegate<PollAnswerUiModel, PollAnswerVotesDelegate.ViewHolder> {

    /**
     * The view type is the hash of this class, so it differs from PollAnswerDelegate's even though
     * both accept the same item class. isForViewType checks only the class, so an adapter holding
     * both delegates picks the first added one for every answer.
     */
    override fun getViewType(): Int = PollAnswerVotesDelegate::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is PollAnswerUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(context.inflater.inflate(R.layout.item_poll_answer_votes, parent, false))

    override fun onBindViewHolder(item: PollAnswerUiModel, holder: ViewHolder) {
        holder.answerTextView.text = item.text
        holder.votesTextView.text = stringProvider.getPollAnswerVotesText(item.numVotes, item.votesPercentage)
        // setProgress(progress, animate) animates only when animation is ChangingVote. Otherwise
        // the bar jumps straight to its value; for example, a 40 percent answer is drawn at 40 at
        // once.
        holder.progressBar.setProgress(item.votesPercentage, animation == PollTileUiModel.PollAnimation.ChangingVote)
        holder.checkView.setVisible(item.isSelected)
        // The listener below checks isChangeAllowed again on the bound item, so a row for an
        // answer that cannot change never reaches answerClickListener.
        holder.itemView.isEnabled = item.isChangeAllowed
        holder.itemView.setOnClickListener {
            if (item.isChangeAllowed) answerClickListener(item.pollEid, item.eid, false)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val answerTextView: TextView = itemView.findViewById(R.id.pollAnswerTextView)
        val votesTextView: TextView = itemView.findViewById(R.id.pollAnswerVotesTextView)
        val progressBar: ProgressBar = itemView.findViewById(R.id.pollAnswerProgressBar)
        val checkView: View = itemView.findViewById(R.id.pollAnswerCheckView)
    }
}
