/*
 * Maps a DeleteOtherTask action onto the same interactor deletion call that DeleteMyTask uses and
 * forwards every result it emits.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.DeleteOtherTask
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class DeleteOtherTaskFlatMap(private val interactor: TasksInteractor) {
    /**
     * emitAll suspends until the deletion flow completes.
     */
    suspend operator fun invoke(collector: FlowCollector<TasksResult>, action: DeleteOtherTask) =
        collector.emitAll(interactor.deleteTask(action.networkEid, action.taskEid, action))
}
