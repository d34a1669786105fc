/*
 * Filters an untyped stream down to DeleteMyTask actions for a typed downstream collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.DeleteMyTask
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteMyTaskFilterCollector(private val collector: FlowCollector<DeleteMyTask>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Null and values of every other type are dropped without error.
        if (value is DeleteMyTask) {
            collector.emit(value)
        }
    }
}
