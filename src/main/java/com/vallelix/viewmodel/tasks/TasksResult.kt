package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.TaskModel
import java.net.URL

/** What [TasksInteractor] found; [TasksViewModel] folds each into [TasksState]. */
sealed class TasksResult {
    /**
     * Loading and errors are reported per list, so one list can fail while the other still shows.
     */
    sealed class MyTasks : TasksResult() {
        data class Error(val throwable: Throwable) : MyTasks()
        data class LoadingStarted(val isRefreshing: Boolean) : MyTasks()
        object LoadingFinished : MyTasks()
    }

    sealed class OtherTasks : TasksResult() {
        data class Error(val throwable: Throwable) : OtherTasks()
        data class LoadingStarted(val isRefreshing: Boolean) : OtherTasks()
        object LoadingFinished : OtherTasks()
    }

    /** The stored lists (my tasks already filtered by the pending flag) with what renders them. */
    data class LoadingSucceeded(
        val activeUserEid: String,
        val myTasks: List<TaskModel>,
        val otherTasks: List<TaskModel>,
        val isFeedbackActive: Boolean,
        val feedbackUrl: URL?,
        val isTaskDuplicationEnabled: Boolean
    ) : TasksResult()

    object NewTasksAvailable : TasksResult()
    object UpdateStatusFailed : TasksResult()
    object TaskDeleted : TasksResult()
    /**
     * Tied to neither list.
     */
    data class Error(val throwable: Throwable) : TasksResult()
}
