/*
 * Handles HideCompletedTasks by converting the interactor's hideCompletedTasks result with
 * toTypedFlow and forwarding every emission as a task result.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.HideCompletedTasks
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import unnamed.toTypedFlow

internal class HideCompletedTasksFlatMap(private val interactor: TasksInteractor) {
    /**
     * emitAll suspends until the converted flow finishes.
     */
    suspend operator fun invoke(collector: FlowCollector<TasksResult>, action: HideCompletedTasks) =
        collector.emitAll(interactor.hideCompletedTasks().toTypedFlow())
}
