/*
 * Emits the given throwable downstream, wrapped as a MyTasks error result.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<TasksResult>.emitMyTasksError(e: Throwable) {
    emit(TasksResult.MyTasks.Error(e))
}
