/*
 * Turns public calls into actions for the interactor and folds the results it returns back into
 * one TasksState that covers two task lists, "my" tasks and "other" tasks. Each public method
 * posts a single action tagged with the network id read at construction. stateReducer copies the
 * previous state for every result and never mutates it. Task domain models are mapped here into UI
 * items whose labels, avatar and permission flags depend on whether the list is "my" tasks and on
 * who the active user is. One-time events such as errors or deletions are wrapped in fresh OneShot
 * values so each one is delivered separately.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import java.net.URL

class TasksViewModel(
    private val interactor: TasksInteractor,
    sharedStorageUtils: SharedStorageUtils,
    val stringProvider: StringProvider
) : CoViewModel<TasksAction, TasksResult, TasksState>(interactor) {
    /**
     * The non-null assertion makes construction throw if storage holds no network id, so a network
     * must already be stored before this view model is built.
     */
    private var networkEid: String = sharedStorageUtils.getNetworkEid()!!
    val showingOnlyPendingTasks: Boolean
        get() = interactor.showOnlyPendingTasks

    /**
     * Both lists start empty with isLoading set, so the first screen shows spinners rather than an
     * empty-state view until results arrive.
     */
    override val defaultState: TasksState
        get() = TasksState(
            myTasksState = TasksState.TasksCollectionState(
                items = emptyList(),
                isLoading = true,
                isRefreshing = false,
                swipeRefreshError = OneShot.empty(),
                isEmpty = true
            ),
            otherTasksState = TasksState.TasksCollectionState(
                items = emptyList(),
                isLoading = true,
                isRefreshing = false,
                swipeRefreshError = OneShot.empty(),
                isEmpty = true
            ),
            newTasksAvailable = OneShot.empty(),
            updateStatusFailed = OneShot.empty(),
            taskDeleted = OneShot.empty(),
            error = OneShot.empty()
        )

    /**
     * Error results clear both loading flags of the affected list. LoadingSucceeded replaces the
     * items but leaves the flags alone, so a separate LoadingFinished is needed to stop the
     * spinners.
     */
    override fun stateReducer(): (state: TasksState, result: TasksResult) -> TasksState = { state, result ->
        when (result) {
            is TasksResult.MyTasks.Error -> state.copy(
                myTasksState = state.myTasksState.copy(isLoading = false, isRefreshing = false),
                error = OneShot(result.throwable)
            )

            is TasksResult.OtherTasks.Error -> state.copy(
                otherTasksState = state.otherTasksState.copy(isLoading = false, isRefreshing = false),
                error = OneShot(result.throwable)
            )

            is TasksResult.MyTasks.LoadingStarted -> {
                // A refresh sets only isRefreshing and a plain load sets only isLoading, so the
                // swipe indicator and the full-screen spinner are driven separately.
                if (result.isRefreshing) {
                    state.copy(myTasksState = state.myTasksState.copy(isRefreshing = true))
                } else {
                    state.copy(myTasksState = state.myTasksState.copy(isLoading = true))
                }
            }

            is TasksResult.OtherTasks.LoadingStarted -> {
                if (result.isRefreshing) {
                    state.copy(otherTasksState = state.otherTasksState.copy(isRefreshing = true))
                } else {
                    state.copy(otherTasksState = state.otherTasksState.copy(isLoading = true))
                }
            }

            // Clears both flags whichever one was set, which is why LoadingStarted needs no
            // matching "refresh finished" case.
            TasksResult.MyTasks.LoadingFinished -> state.copy(
                myTasksState = state.myTasksState.copy(isLoading = false, isRefreshing = false)
            )

            TasksResult.OtherTasks.LoadingFinished -> state.copy(
                otherTasksState = state.otherTasksState.copy(isLoading = false, isRefreshing = false)
            )

            is TasksResult.LoadingSucceeded ->
                state.copy(
                    myTasksState = state.myTasksState.copy(
                        items = toUiModel(
                            result.myTasks,
                            result.activeUserEid,
                            isMyTasks = true,
                            isTaskDuplicationEnabled = result.isTaskDuplicationEnabled
                        ).addFeedbackIfNecessary(result.isFeedbackActive, result.feedbackUrl),
                        isEmpty = result.myTasks.isEmpty()
                    ),
                    otherTasksState = state.otherTasksState.copy(
                        items = toUiModel(
                            result.otherTasks,
                            result.activeUserEid,
                            isMyTasks = false,
                            isTaskDuplicationEnabled = result.isTaskDuplicationEnabled
                        ).addFeedbackIfNecessary(result.isFeedbackActive, result.feedbackUrl),
                        isEmpty = result.otherTasks.isEmpty()
                    )
                )

            // A new OneShot is built on each result, so two identical events in a row still count
            // as two separate events.
            TasksResult.NewTasksAvailable -> state.copy(newTasksAvailable = OneShot(Unit))

            TasksResult.UpdateStatusFailed -> state.copy(updateStatusFailed = OneShot(Unit))

            TasksResult.TaskDeleted -> state.copy(taskDeleted = OneShot(Unit))

            is TasksResult.Error -> state.copy(error = OneShot(result.throwable))
        }
    }

    /**
     * Starts the data subscription, whereas the fetch and refresh methods below request single
     * loads.
     */
    fun loadData() {
        postAction(TasksAction.SubscribeToData(networkEid))
    }

    /**
     * Fetch and refresh differ only in the boolean passed to the action, which is false here and
     * true in the refresh methods.
     */
    fun fetchMyTasksData() {
        postAction(TasksAction.LoadMyTasksData(networkEid, false))
    }

    fun fetchOtherTasksData() {
        postAction(TasksAction.LoadOtherTasksData(networkEid, false))
    }

    fun refreshMyTasksData() {
        postAction(TasksAction.LoadMyTasksData(networkEid, true))
    }

    fun refreshOtherTasksData() {
        postAction(TasksAction.LoadOtherTasksData(networkEid, true))
    }

    fun updateTaskStatus(taskEid: String, completed: Boolean) {
        postAction(TasksAction.UpdateStatus(networkEid, taskEid, completed))
    }

    fun showCompletedTasks() {
        postAction(TasksAction.ShowCompletedTasks)
    }

    fun hideCompletedTasks() {
        postAction(TasksAction.HideCompletedTasks)
    }

    fun deleteMyTask(taskEid: String) {
        postAction(TasksAction.DeleteMyTask(networkEid, taskEid))
    }

    fun deleteOtherTask(taskEid: String) {
        postAction(TasksAction.DeleteOtherTask(networkEid, taskEid))
    }

    /**
     * isEmpty in the reducer is taken from the raw task list, so a list holding only the feedback
     * item still reports isEmpty as true.
     */
    private fun toUiModel(
        list: List<TaskModel>,
        activeUserEid: String,
        isMyTasks: Boolean,
        isTaskDuplicationEnabled: Boolean
    ): List<TaskUiModel.TaskItemUiModel> = list.map {
        // True when the active user is any recipient, not only the first one, although the label
        // and avatar below use the first recipient.
        val assignedToMe = it.recipients.any { recipient -> recipient.eid == activeUserEid }

        TaskUiModel.TaskItemUiModel(
            id = it.eid,
            headline = it.title,
            isCompleted = it.isCompleted,
            assigneeLabel = if (isMyTasks) {
                // For "my" tasks the label names the author, for example "created by me" when the
                // author id matches the active user. For other tasks it describes the assignee
                // instead.
                if (it.authorEid == activeUserEid) {
                    stringProvider.createdByMeLabel
                } else {
                    stringProvider.getCreatedByLabel(it.authorName)
                }
            } else {
                // A task with no recipients passes a null name to the label helper.
                getTaskAssigneeLabel(it.taskType, assignedToMe, it.recipients.firstOrNull()?.name)
            },
            completedByLabel = getTaskCompletedByLabel(
                type = it.taskType,
                isCompletedByMe = it.completedBy?.eid == activeUserEid,
                isAuthor = it.authorEid == activeUserEid,
                assignees = it.numAssignees,
                completed = it.numCompleted,
                completedBy = it.completedBy?.name?.fullName
            ),
            canChangeStatus = it.permissions.contains("change_task_status"),
            hasAttachments = it.numAttachments > 0,
            isSharedTaskType = !isMyTasks && it.taskType == HasTaskModel.Type.SHARED,
            isSplitTaskType = !isMyTasks && it.taskType == HasTaskModel.Type.SPLIT,
            avatarUrl = if (isMyTasks) {
                // "My" tasks show the author's avatar, while other tasks show the first
                // recipient's thumbnail, or null when there are no recipients.
                it.authorAvatar
            } else {
                it.recipients.firstOrNull()?.thumbnailUrl
            },
            dueDate = it.dueDate,
            type = when (it.taskType) {
                // Every enum value is mapped, and UNKNOWN becomes NONE.
                HasTaskModel.Type.INDIVIDUAL -> TaskType.INDIVIDUAL
                HasTaskModel.Type.SHARED -> TaskType.SHARED
                HasTaskModel.Type.SPLIT -> TaskType.SPLIT
                HasTaskModel.Type.UNKNOWN -> TaskType.NONE
            },
            hasAccessToTaskDetails = it.permissions.split(",").contains(MessageModel.MessagePermission.EDIT.permission) ||
                it.permissions.split(",").contains(MessageModel.MessagePermission.DELETE.permission),
            canEdit = it.permissions.split(",").contains(MessageModel.MessagePermission.EDIT.permission),
            canDelete = it.permissions.split(",").contains(MessageModel.MessagePermission.DELETE.permission),
            canDuplicate = it.permissions.split(",").contains(MessageModel.MessagePermission.DELETE.permission) &&
                isTaskDuplicationEnabled
        )
    }

    private fun getTaskAssigneeLabel(
        type: HasTaskModel.Type?,
        assignedToMe: Boolean,
        recipientName: String?
    ): String? {
        // UNKNOWN shares the individual label. A null type yields no label at all.
        return when (type) {
            HasTaskModel.Type.UNKNOWN,
            HasTaskModel.Type.INDIVIDUAL ->
                stringProvider.getIndividualTaskAssigneeLabel(assignedToMe, recipientName)

            HasTaskModel.Type.SHARED ->
                stringProvider.getSharedTaskAssigneeLabel(recipientName)

            HasTaskModel.Type.SPLIT ->
                stringProvider.getSplitTaskAssigneeLabel(recipientName)

            null -> null
        }
    }

    private fun getTaskCompletedByLabel(
        type: HasTaskModel.Type?,
        isCompletedByMe: Boolean,
        isAuthor: Boolean,
        assignees: Int,
        completed: Int,
        completedBy: String?
    ): String? {
        // Shared tasks always get a completed-by label. Split tasks get a count label only for the
        // author, for example 5 assignees and 2 completed. Every other type gets null.
        return when (type) {
            HasTaskModel.Type.SHARED ->
                stringProvider.getSharedCompletedByLabel(isCompletedByMe, completedBy)

            HasTaskModel.Type.SPLIT ->
                if (isAuthor) stringProvider.getSplitTaskCompletedByLabel(assignees, completed) else null

            else -> null
        }
    }

    private fun List<TaskUiModel>.addFeedbackIfNecessary(isFeedbackActive: Boolean, url: URL?): List<TaskUiModel> {
        // The feedback item is prepended to the list only when feedback is active and a URL is
        // present. Because the reducer applies this to both lists, each list then shows the
        // feedback item at index 0.
        return if (isFeedbackActive && url != null) listOf(TaskUiModel.TaskFeedbackUiModel(url)) + this else this
    }
}
