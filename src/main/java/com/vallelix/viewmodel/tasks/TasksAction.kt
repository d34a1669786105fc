/*
 * Lists the requests the task list screens can post. Actions on tasks or data carry the network
 * they act in. Loading and deleting come in separate forms for the user's own tasks and for other
 * tasks.
 */
package com.vallelix.viewmodel.tasks

/** What the task lists ask of [TasksInteractor]; each carries the network it is scoped to. */
sealed class TasksAction {
    data class SubscribeToData(val networkEid: String) : TasksAction()
    data class LoadMyTasksData(val networkEid: String, val isRefreshing: Boolean) : TasksAction()
    data class LoadOtherTasksData(val networkEid: String, val isRefreshing: Boolean) : TasksAction()
    data class UpdateStatus(val networkEid: String, val taskEid: String, val isCompleted: Boolean) : TasksAction()
    data class DeleteMyTask(val networkEid: String, val taskEid: String) : TasksAction()
    data class DeleteOtherTask(val networkEid: String, val taskEid: String) : TasksAction()
    object NewMessageAcknowledged : TasksAction()
    object ShowCompletedTasks : TasksAction()
    object HideCompletedTasks : TasksAction()
}
