/*
 * Holds the state of the screen that creates a task, copies an existing one or edits one, and
 * reduces interactor results into CreateTaskState. Each public method only posts a
 * CreateTaskAction to CreateTaskInteractor, and the results come back through stateReducer. Two
 * values live outside the state. attachmentFiles is filled by uploadFile before its action is
 * posted, so the Uploads branch can find each upload's uri and type by id. taskAttachmentIds is
 * set when an edited or copied task arrives and is put in front of every later attachment id list.
 * createTask and editTask send whatever fields and attachment ids the caller passes.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskAssigneeUiModel
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.tasks.CreateTaskAction.FetchTaskDetail.FetchType
import org.threeten.bp.LocalDateTime

/** Writing a new task, a copy of one, or an edit: its assignee, fields, attachments and sending. */
class CreateTaskViewModel(
    interactor: CreateTaskInteractor
) : CoViewModel<CreateTaskAction, CreateTaskResult, CreateTaskState>(interactor) {

    /** Each attachment added on the screen, by its id there: its uri and type. */
    private val attachmentFiles = mutableMapOf<Long, Pair<String, String>>()

    /** The files the edited or copied task already has. */
    private var taskAttachmentIds = emptyList<String>()

    override val defaultState: CreateTaskState get() = CreateTaskState()

    /**
     * Folds each result into a copy of the state. Only the EditTaskDetailResult branch also writes
     * a field of the view model, taskAttachmentIds.
     */
    override fun stateReducer(): (CreateTaskState, CreateTaskResult) -> CreateTaskState = { state, result ->
        when (result) {
            is CreateTaskResult.TaskOperationState -> state.copy(status = result.status)
            is CreateTaskResult.CurrentUser ->
                state.copy(userModel = TaskAssigneeUiModel(result.userModel.eid, result.userModel.avatarUrl, result.userModel.name))
            is CreateTaskResult.SelectedUser -> state.copy(
                userModel = TaskAssigneeUiModel(result.userResponse.eid, result.userResponse.avatarThumbnailUrl, result.userResponse.fullName)
            )
            is CreateTaskResult.EditTaskDetailResult -> {
                val task = result.taskModel
                // Kept outside the state so the Uploads branch can put these ids first. If uploads
                // are reported before this result arrives, their id lists lack the task's existing
                // files.
                taskAttachmentIds = task.attachments.map { it.eid }
                // Only the first recipient becomes the assignee; with no recipients, userModel is
                // null.
                state.copy(
                    status = CreateTaskState.Status.CAN_CREATE,
                    userModel = task.recipients.firstOrNull()?.let { TaskAssigneeUiModel(it.eid, it.thumbnailUrl, it.name.orEmpty()) },
                    editTaskTitle = OneShot(task.title),
                    editTaskDeadLine = OneShot(task.dueDate),
                    editTaskDescription = OneShot(task.body),
                    attachmentIds = taskAttachmentIds,
                    // An edit keeps the screen's title; a copy is a new task of the same type.
                    taskType = if (result.fetchType == FetchType.EDIT) TaskType.NONE else when (task.taskType) {
                        HasTaskModel.Type.INDIVIDUAL -> TaskType.INDIVIDUAL
                        HasTaskModel.Type.SHARED -> TaskType.SHARED
                        HasTaskModel.Type.SPLIT -> TaskType.SPLIT
                        HasTaskModel.Type.UNKNOWN -> TaskType.NONE
                    }
                )
            }
            is CreateTaskResult.Uploads -> {
                // getValue throws when an upload id was never registered by uploadFile, so every
                // upload reported here has to come from this view model's uploadFile.
                val attachments = result.uploads.map { upload ->
                    val (uri, type) = attachmentFiles.getValue(upload.id.toLong())
                    // The flag is true only for uploads still in progress; any other upload state
                    // counts as not in progress.
                    ComposeAttachmentUiModel(upload.id, type, uri, upload.state == UploadModel.State.InProgress)
                }
                // Example: the task already had [a], one upload finished as b and one is still in
                // progress. That gives status UPLOADING_ATTACHMENT and attachmentIds [a, b]. Types
                // image and video go to imagesAndVideos, and all others go to files.
                state.copy(
                    status = if (attachments.any { it.isUploadInProgress }) CreateTaskState.Status.UPLOADING_ATTACHMENT else CreateTaskState.Status.CAN_CREATE,
                    imagesAndVideos = attachments.filter { it.type == "image" || it.type == "video" },
                    files = attachments.filter { it.type != "image" && it.type != "video" },
                    attachmentIds = taskAttachmentIds + result.uploads.mapNotNull { (it.state as? UploadModel.State.Finished)?.uploadEid }
                )
            }
            is CreateTaskResult.UploadFailed -> state.copy(isError = true)
            is CreateTaskResult.Error -> state.copy(isError = true, status = CreateTaskState.Status.CAN_CREATE)
        }
    }

    /** Assigns a new task for one person to the user themselves until another is picked. */
    fun loadData() = postAction(CreateTaskAction.LoadCurrentUser)

    fun fetchSelectedUser(networkEid: String, userEid: String) = postAction(CreateTaskAction.FetchSelectedUser(networkEid, userEid))

    fun fetchTaskDetailsForEdit(networkEid: String, taskId: String) =
        postAction(CreateTaskAction.FetchTaskDetail(networkEid, taskId, FetchType.EDIT))

    fun fetchTaskDetailsForDuplication(networkEid: String, taskId: String) =
        postAction(CreateTaskAction.FetchTaskDetail(networkEid, taskId, FetchType.DUPLICATE))

    fun subscribeForUploads() = postAction(CreateTaskAction.SubscribeForUploads)

    fun uploadFile(uri: String, networkEid: String, type: String) {
        // The next id is one above the largest so far, or 1 on an empty map. No method here
        // removes an entry, so an id is never handed out twice.
        val id = (attachmentFiles.keys.maxOrNull() ?: 0) + 1
        // Registered before the action is posted, so the id is already known when the Uploads
        // result for it arrives.
        attachmentFiles[id] = uri to type
        postAction(CreateTaskAction.Upload(id, uri, networkEid, type))
    }

    fun deleteUpload(@Suppress("UNUSED_PARAMETER") networkEid: String, id: Long) = postAction(CreateTaskAction.DeleteUpload(id))

    fun createTask(
        networkEid: String,
        recipient: String,
        recipientType: String,
        title: String,
        taskType: String?,
        attachmentIds: List<String>,
        deadline: LocalDateTime?,
        description: String
    ) = postAction(CreateTaskAction.CreateTask(networkEid, recipient, recipientType, title, taskType, attachmentIds, deadline, description))

    fun editTask(
        networkEid: String,
        taskId: String,
        deadline: LocalDateTime?,
        title: String,
        attachmentIds: List<String>,
        description: String
    ) = postAction(CreateTaskAction.EditTask(networkEid, taskId, deadline, title, attachmentIds, description))
}
