/*
 * Wraps a TaskPayload flow as a cold TasksResult flow, so each collect runs the upstream again and
 * turns every payload into TaskDeleted.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.api.websocket.TaskPayload

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class StartObservingTaskStatusMapFlow(
    private val upstream: Flow<TaskPayload>
) : Flow<TasksResult> {
    override suspend fun collect(collector: FlowCollector<TasksResult>) {
        // Upstream errors and cancellation reach the caller unchanged.
        upstream.collect(StartObservingTaskStatusMapCollector(collector))
    }
}
