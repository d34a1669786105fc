/*
 * Filters an untyped stream down to DeleteOtherTask actions for a typed downstream collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.DeleteOtherTask
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteOtherTaskFilterCollector(private val collector: FlowCollector<DeleteOtherTask>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Null and values of every other type are skipped without error.
        if (value is DeleteOtherTask) {
            collector.emit(value)
        }
    }
}
