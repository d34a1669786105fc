/*
 * Adapter delegate for the feedback row in the task list. It claims items that are a
 * TaskFeedbackUiModel, inflates a TextView row for them, and on bind wires a tap to pass the
 * item's URL to the callback.
 */
package com.vallelix.ui.fragments.tasks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.ui.models.TaskUiModel
import java.net.URL
import nl.vallelix.partspoint.R

/** The row above the tasks that asks for feedback; tapping it gives the form's [URL] to [onClick]. */
class TasksFeedbackDelegate(
    private val onClick: (URL) -> Unit
) : AdapterDelegate<TaskUiModel.TaskFeedbackUiModel, TasksFeedbackDelegate.ViewHolder> {

    /**
     * Derived from the model class, so every instance of this delegate reports the same view type.
     * It differs from delegates keyed on other classes as long as their hash codes differ.
     */
    override fun getViewType(): Int = TaskUiModel.TaskFeedbackUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is TaskUiModel.TaskFeedbackUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task_feedback, parent, false) as TextView)

    override fun onBindViewHolder(item: TaskUiModel.TaskFeedbackUiModel, holder: ViewHolder) {
        // The listener is set anew on every bind, so a recycled row reports the URL of the item it
        // currently shows.
        holder.itemView.setOnClickListener { onClick(item.url) }
    }

    class ViewHolder(view: TextView) : RecyclerView.ViewHolder(view)
}
