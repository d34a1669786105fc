package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every result of the interactor's task subscription until that flow completes; the
 * enabled flag is not read, since that subscription follows the task-management toggle itself.
 */
private suspend inline fun TasksInteractor.observeAllTasks(
    collector: FlowCollector<TasksResult>,
    enabled: Boolean,
    action: TasksAction.SubscribeToData
) {
    collector.emitAll(subscribeToDataProcessor(action))
}
