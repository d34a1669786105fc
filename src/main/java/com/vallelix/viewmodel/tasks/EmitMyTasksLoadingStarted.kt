/*
 * Emits a MyTasks loading-started result that copies isRefreshing from the given load action.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<TasksResult>.emitMyTasksLoadingStarted(action: TasksAction.LoadMyTasksData) {
    emit(TasksResult.MyTasks.LoadingStarted(action.isRefreshing))
}
