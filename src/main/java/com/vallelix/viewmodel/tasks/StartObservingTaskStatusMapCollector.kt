/*
 * Adapts a TaskPayload stream into TasksResult values by emitting one TaskDeleted per received
 * payload, whatever the payload holds.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.api.websocket.TaskPayload

import kotlinx.coroutines.flow.FlowCollector

internal class StartObservingTaskStatusMapCollector(private val collector: FlowCollector<TasksResult>) : FlowCollector<TaskPayload> {
    override suspend fun emit(task: TaskPayload) {
        collector.emit(TasksResult.TaskDeleted)
    }
}
