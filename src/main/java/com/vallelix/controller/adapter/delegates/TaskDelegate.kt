/*
 * Binds TaskItemUiModel rows inside a DelegatableAdapter. The holder's init attaches three click
 * listeners once, and each reads the item field that bind sets. They always act on the task the
 * row shows now, and do nothing before the first bind. bind copies the task's state into the views
 * and hides each optional line whose value is null. showSimpleDivider is fixed per delegate, so
 * all rows of one list share it.
 */
package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.TaskUiModel
import java.text.DateFormat
import nl.vallelix.vallelix.databinding.ItemTaskBinding

/**
 * A task row: its check box changes the status (when allowed), a tap opens the detail (when
 * allowed) and the options button offers edit, duplicate and delete (when any is allowed).
 */
class TaskDelegate(
    private val onTaskCompleted: (taskEid: String, isCompleted: Boolean) -> Unit,
    private val onTaskDetails: (taskEid: String) -> Unit,
    private val onTaskOptions: (TaskUiModel.TaskItemUiModel) -> Unit,
    private val showSimpleDivider: Boolean
) : AdapterDelegate<TaskUiModel.TaskItemUiModel, TaskDelegate.ViewHolder> {

    override fun getViewType(): Int = TaskUiModel.TaskItemUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is TaskUiModel.TaskItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ItemTaskBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: TaskUiModel.TaskItemUiModel, holder: ViewHolder) = holder.bind(item)

    inner class ViewHolder(private val binding: ItemTaskBinding) : RecyclerView.ViewHolder(binding.root) {

        private var item: TaskUiModel.TaskItemUiModel? = null

        init {
            // The checkbox has already toggled when this runs, so isChecked is the new status; for
            // example, ticking an open task sends true.
            binding.taskCheckBox.setOnClickListener { item?.let { onTaskCompleted(it.id, binding.taskCheckBox.isChecked) } }
            // A tap on a task without access to its details is ignored here; the view itself stays
            // enabled.
            binding.taskContentLayout.setOnClickListener { item?.takeIf { it.hasAccessToTaskDetails }?.let { onTaskDetails(it.id) } }
            binding.taskOptionsButton.setOnClickListener { item?.let(onTaskOptions) }
        }

        fun bind(item: TaskUiModel.TaskItemUiModel) {
            this.item = item
            binding.taskCheckBox.isChecked = item.isCompleted
            binding.taskCheckBox.isEnabled = item.canChangeStatus
            binding.taskTitleTextView.text = item.headline
            binding.taskAssigneeTextView.text = item.assigneeLabel
            binding.taskAssigneeTextView.setVisible(item.assigneeLabel != null)
            binding.taskCompletedByTextView.text = item.completedByLabel
            binding.taskCompletedByTextView.setVisible(item.completedByLabel != null)
            // Formats in the device's default locale with a medium date and a short time, so the
            // text varies by locale.
            binding.taskDueDateTextView.text = item.dueDate?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) }
            binding.taskDueDateTextView.setVisible(item.dueDate != null)
            binding.taskOptionsButton.setVisible(item.canEdit || item.canDuplicate || item.canDelete)
            binding.taskDivider.setVisible(showSimpleDivider)
        }
    }
}
