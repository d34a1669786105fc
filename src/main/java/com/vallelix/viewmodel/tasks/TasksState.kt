package com.vallelix.viewmodel.tasks

import com.vallelix.ui.models.TaskUiModel
import com.vallelix.viewmodel.rx.OneShot

/** Both task lists of the tasks screen, and the one-off events they show. */
data class TasksState(
    val myTasksState: TasksCollectionState,
    val otherTasksState: TasksCollectionState,
    val newTasksAvailable: OneShot<Unit>,
    val updateStatusFailed: OneShot<Unit>,
    val taskDeleted: OneShot<Unit>,
    val error: OneShot<Throwable>
) {
    /**
     * The same shape for both lists. swipeRefreshError is a one-shot kept apart from the
     * screen-wide error.
     */
    data class TasksCollectionState(
        val items: List<TaskUiModel>,
        val isLoading: Boolean,
        val isRefreshing: Boolean,
        val swipeRefreshError: OneShot<Throwable>,
        val isEmpty: Boolean
    )
}
