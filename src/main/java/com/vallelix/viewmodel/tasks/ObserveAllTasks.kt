package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every repository result until that flow completes; the enabled flag is passed through
 * unchanged.
 */
private suspend inline fun TasksInteractor.observeAllTasks(
    collector: FlowCollector<TasksResult>,
    enabled: Boolean,
    action: TasksAction.SubscribeToData
) {
    collector.emitAll(tasksRepository.observeAll(action.networkEid, enabled))
}
