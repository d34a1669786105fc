/*
 * Maps a DeleteMyTask action onto the interactor's deletion flow and forwards every result it
 * emits to the collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.DeleteMyTask
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class DeleteMyTaskFlatMap(private val interactor: TasksInteractor) {
    /**
     * The whole action is passed along with its two ids.
     */
    suspend operator fun invoke(collector: FlowCollector<TasksResult>, action: DeleteMyTask) =
        collector.emitAll(interactor.deleteTask(action.networkEid, action.taskEid, action))
}
