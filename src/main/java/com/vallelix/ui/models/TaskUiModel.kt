/*
 * Each row of a task list is a task or a feedback link, and as a sealed class the row types can be
 * told apart with an exhaustive when.
 */
package com.vallelix.ui.models

import com.vallelix.ui.fragments.tasks.TaskType
import java.net.URL
import java.util.Date

/** A row of a task list: a task, or the link to the feedback form. */
sealed class TaskUiModel {
    /**
     * The shared and split flags sit beside type, and canEdit, canDelete and canDuplicate are
     * per-task permissions, like those of TaskDetailUiModel.
     */
    data class TaskItemUiModel(
        val id: String,
        val headline: String,
        val isCompleted: Boolean,
        val assigneeLabel: String?,
        val completedByLabel: String?,
        val canChangeStatus: Boolean,
        val hasAttachments: Boolean,
        val isSharedTaskType: Boolean,
        val isSplitTaskType: Boolean,
        val avatarUrl: String?,
        val dueDate: Date?,
        val type: TaskType,
        val hasAccessToTaskDetails: Boolean,
        val canEdit: Boolean,
        val canDelete: Boolean,
        val canDuplicate: Boolean
    ) : TaskUiModel()

    /**
     * The link is held as a java.net.URL, so it is already parsed when the row is made.
     */
    data class TaskFeedbackUiModel(val url: URL) : TaskUiModel()
}
