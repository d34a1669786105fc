/*
 * Starts observing task status for a SubscribeToData action and relays every result of the
 * interactor's flow to the collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.viewmodel.tasks.TasksAction.SubscribeToData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class SubscribeToDataFlatMap(private val interactor: TasksInteractor) {
    /**
     * Returns only when that flow completes, so an endless flow keeps the caller suspended.
     */
    suspend operator fun invoke(collector: FlowCollector<TasksResult>, action: SubscribeToData) =
        collector.emitAll(interactor.startObservingTaskStatus(action))
}
