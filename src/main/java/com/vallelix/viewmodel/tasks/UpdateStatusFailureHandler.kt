/*
 * Reports a failed status update by emitting UpdateStatusFailed first, through onStart, and then
 * an Error that carries the throwable.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart

private suspend fun FlowCollector<TasksResult>.handleUpdateStatusFailure(e: Throwable) {
    val failureFlow = flowOf(TasksResult.Error(e))
        .onStart { this@handleUpdateStatusFailure.emit(TasksResult.UpdateStatusFailed) }
    emitAll(failureFlow)
}
