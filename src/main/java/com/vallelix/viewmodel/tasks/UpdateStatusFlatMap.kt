/*
 * Passes an UpdateStatus action to the interactor's status update and forwards each result to the
 * collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.UpdateStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class UpdateStatusFlatMap(private val interactor: TasksInteractor) {
    /**
     * Results reach the collector in the order the interactor emits them.
     */
    suspend operator fun invoke(collector: FlowCollector<TasksResult>, action: UpdateStatus) =
        collector.emitAll(interactor.updateTaskStatus(action))
}
