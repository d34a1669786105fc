/*
 * Turns TaskDetailInteractor results into TaskDetailState and maps a loaded TaskModel to the
 * TaskDetailUiModel the screen renders. Each public method posts one action scoped to networkEid,
 * read once at construction. deleteTask is the exception: it takes the network from its caller.
 * LoadingStarted raises one of two flags depending on isRefreshing, while LoadingFinished and
 * Error clear both. One-off events are stored as new OneShot values.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.BodyUiModel
import com.vallelix.ui.models.TaskDetailUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId

/** One task's detail: the stored task, refreshed from the API, with its status, deletion and attachments. */
class TaskDetailViewModel(
    interactor: TaskDetailInteractor,
    sharedStorageUtils: SharedStorageUtils,
    private val stringProvider: StringProvider
) : CoViewModel<TaskDetailAction, TaskDetailResult, TaskDetailState>(interactor) {

    /**
     * The !! throws at construction when no network eid is stored.
     */
    private val networkEid: String = sharedStorageUtils.getNetworkEid()!!

    override val defaultState: TaskDetailState get() = TaskDetailState()

    override fun stateReducer(): (TaskDetailState, TaskDetailResult) -> TaskDetailState = { state, result ->
        when (result) {
            is TaskDetailResult.TaskLoaded -> state.copy(task = result.toUiModel())
            is TaskDetailResult.LoadingStarted ->
                if (result.isRefreshing) state.copy(isRefreshing = true) else state.copy(isLoading = true)
            // Clears both flags, whichever one the fetch raised.
            TaskDetailResult.LoadingFinished -> state.copy(isLoading = false, isRefreshing = false)
            TaskDetailResult.TaskDeleted -> state.copy(taskDeleted = OneShot(Unit))
            TaskDetailResult.RequestStoragePermission -> state.copy(requestStoragePermission = OneShot(Unit))
            TaskDetailResult.DownloadStarted -> state.copy(showSnackbar = OneShot(TaskDetailState.SnackbarType.DOWNLOAD_STARTED))
            is TaskDetailResult.OpenImages -> state.copy(openImagesScreen = OneShot(result.images))
            is TaskDetailResult.Navigation -> state.copy(navigateTo = OneShot(result.navigateTo))
            is TaskDetailResult.Error -> state.copy(isLoading = false, isRefreshing = false, error = OneShot(result.throwable))
        }
    }

    /** Follows the stored task. */
    fun loadData(taskEid: String) = postAction(TaskDetailAction.Load(networkEid, taskEid))

    /** Fetches the task from the API into storage. */
    fun fetchData(taskEid: String) = postAction(TaskDetailAction.Fetch(networkEid, taskEid, false))

    /**
     * Same fetch as fetchData, but LoadingStarted raises isRefreshing instead of isLoading.
     */
    fun refreshData(taskEid: String) = postAction(TaskDetailAction.Fetch(networkEid, taskEid, true))

    fun updateTaskStatus(taskEid: String, isCompleted: Boolean) =
        postAction(TaskDetailAction.UpdateStatus(networkEid, taskEid, isCompleted))

    /**
     * Uses the networkEid argument, which hides the property of the same name.
     */
    fun deleteTask(networkEid: String, taskEid: String) = postAction(TaskDetailAction.Delete(networkEid, taskEid))

    fun onFileClicked(attachment: AttachmentUiModel) = postAction(TaskDetailAction.FileClicked(attachment))

    fun handleUrlClick(url: String) = postAction(TaskDetailAction.UrlClicked(url))

    /**
     * Permissions are a comma-separated string matched by exact entries. For example, "x,y" gives
     * [x, y]. Entries are not trimmed, so "x, y" gives " y". An empty string gives one empty entry
     * that matches nothing.
     */
    private fun TaskDetailResult.TaskLoaded.toUiModel(): TaskDetailUiModel {
        // Only the first recipient is shown; with none, all assignee fields are null.
        val recipient = task.recipients.firstOrNull()
        val permissions = task.permissions.split(",")
        // Split tasks show completion as counts, and their completedByLabel stays null.
        // notCompletedByCount is assignees minus completed; for example, 5 and 2 give 3.
        val isSplit = task.taskType == HasTaskModel.Type.SPLIT
        return TaskDetailUiModel(
            eid = task.eid,
            title = task.title,
            body = BodyUiModel(task.body, isHtml = false, isTooLong = false),
            authorName = task.authorName,
            dateCreated = task.created?.let { DateTimeUtils.toInstant(it).atZone(ZoneId.systemDefault()).format(DateUtil.DATE_FORMAT_LOCALIZED) },
            attachments = task.attachments.mapNotNull { attachment ->
                attachment.file?.let {
                    // Attachments without a file are dropped by mapNotNull. The rest are typed by
                    // mime prefix, so image/png becomes an Image, and anything neither image nor
                    // video becomes a File.
                    when {
                        // fileUrl is passed into both url positions of an Image.
                        it.mimeType.startsWith("image/") -> AttachmentUiModel.Image(attachment.eid, it.fileUrl, it.filename, it.fileUrl)
                        it.mimeType.startsWith("video/") -> AttachmentUiModel.Video(attachment.eid, it.fileUrl, it.filename, null)
                        else -> AttachmentUiModel.File(attachment.eid, it.fileUrl, it.filename, it.mimeType, it.size)
                    }
                }
            },
            isCompleted = task.isCompleted,
            isAllowedToChangeStatus = "change_task_status" in permissions,
            isShowSplitTask = isSplit,
            assignedToLabel = recipient?.name,
            assignedToAvatarUrl = recipient?.thumbnailUrl,
            assignedToUserEid = recipient?.takeIf { it.type == "user" }?.eid,
            assignedToGroupEid = recipient?.takeIf { it.type == "group" }?.eid,
            completedByMultipleLabel = if (isSplit) stringProvider.getSplitTaskCompletedByLabel(task.numAssignees, task.numCompleted) else null,
            completedByLabel = task.completedBy?.takeIf { !isSplit && task.isCompleted }?.let {
                // Set only for a completed, non-split task. The active user gets the localized
                // label; anyone else gets their full name, or null when the name is missing.
                if (it.eid == activeUserEid) stringProvider.getSharedCompletedByLabel(true, null) else it.name?.fullName
            },
            completedByAvatarUrl = task.completedBy?.avatarUrl,
            completedByEid = task.completedBy?.eid,
            completedByCount = task.numCompleted,
            notCompletedByCount = task.numAssignees - task.numCompleted,
            dueDate = task.dueDate,
            canEditTask = MessageModel.MessagePermission.EDIT.permission in permissions,
            canDeleteTask = MessageModel.MessagePermission.DELETE.permission in permissions,
            canDuplicateTask = MessageModel.MessagePermission.DELETE.permission in permissions && isTaskDuplicationEnabled
        )
    }
}
