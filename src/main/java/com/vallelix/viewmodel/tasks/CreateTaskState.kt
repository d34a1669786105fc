/*
 * Holds the immutable screen state for creating or editing a task. It keeps the assignee, the
 * attachments split into files and images/videos, the uploaded attachment ids, the progress status
 * and the one-shot edit values. Its identity comes from UiStateWithIdDelegate.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskAssigneeUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot
import java.util.Date

@Suppress("UnsafeCast")
data class CreateTaskState(
    val userModel: TaskAssigneeUiModel? = null,
    val isError: Boolean = false,
    val files: List<ComposeAttachmentUiModel> = emptyList(),
    val imagesAndVideos: List<ComposeAttachmentUiModel> = emptyList(),
    val attachmentIds: List<String> = emptyList(),
    val status: Status = Status.CAN_CREATE,
    val editTaskTitle: OneShot<String> = OneShot.empty(),
    val editTaskDeadLine: OneShot<Date> = OneShot.empty(),
    val editTaskDescription: OneShot<String> = OneShot.empty(),
    val taskType: TaskType = TaskType.NONE,
) : UiStateWithId by UiStateWithIdDelegate() {
    enum class Status {
        CAN_CREATE,
        UPLOADING_ATTACHMENT,
        CREATING_TASK,
        UPDATING_TASK,
        TASK_END_OPERATION_COMPLETED,
        FETCHING_TASK,
        ERROR_FETCHING_TASK,
    }

    /**
     * This is computed once at construction from both lists, and copy() builds a new instance, so
     * it always matches them. For example, 3 files and 2 images/videos give 5, which equals
     * maxAttachmentCount.
     */
    val attachmentCount: Int = files.size + imagesAndVideos.size

    val maxAttachmentCount: Int = MAX_ATTACHMENT_COUNT

    companion object {
        private const val MAX_ATTACHMENT_COUNT = 5
    }
}
