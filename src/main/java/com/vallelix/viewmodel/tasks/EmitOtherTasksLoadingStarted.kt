/*
 * Emits an OtherTasks loading-started result that copies isRefreshing from the given OtherTasks
 * load action.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<TasksResult>.emitOtherTasksLoadingStarted(action: TasksAction.LoadOtherTasksData) {
    emit(TasksResult.OtherTasks.LoadingStarted(action.isRefreshing))
}
