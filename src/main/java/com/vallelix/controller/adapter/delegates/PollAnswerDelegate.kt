package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.PollAnswerUiModel
import nl.vallelix.partspoint.R

/**
 * An answer to vote for. A tap votes: [answerClickListener] gets the poll, the answer and true (a
 * new vote); an answer that takes no vote is shown disabled.
 */
class PollAnswerDelegate(
    private val context: Context,
    private val answerClickListener: (String, String, Boolean) -> Unit
) : AdapterDelegate<PollAnswerUiModel, PollAnswerDelegate.ViewHolder> {

    /**
     * Hashing the delegate class keeps this type apart from PollAnswerVotesDelegate's, although
     * both take PollAnswerUiModel.
     */
    override fun getViewType(): Int = PollAnswerDelegate::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is PollAnswerUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(context.inflater.inflate(R.layout.item_poll_answer, parent, false))

    override fun onBindViewHolder(item: PollAnswerUiModel, holder: ViewHolder) {
        holder.answerTextView.text = item.text
        // A disabled row still gets the listener, so the click handler checks isVoteAllowed
        // itself.
        holder.itemView.isEnabled = item.isVoteAllowed
        holder.itemView.setOnClickListener {
            // true marks a new vote.
            if (item.isVoteAllowed) answerClickListener(item.pollEid, item.eid, true)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val answerTextView: TextView = itemView.findViewById(R.id.pollAnswerTextView)
    }
}
