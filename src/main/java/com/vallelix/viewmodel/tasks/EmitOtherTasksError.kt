/*
 * Emits the given throwable downstream, wrapped as an OtherTasks error result.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<TasksResult>.emitOtherTasksError(e: Throwable) {
    emit(TasksResult.OtherTasks.Error(e))
}
