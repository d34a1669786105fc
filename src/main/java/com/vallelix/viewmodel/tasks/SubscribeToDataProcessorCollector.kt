/*
 * Turns each combined value of user, task collections, feedback state and duplication flag into a
 * TasksResult.LoadingSucceeded, then passes it to the wrapped collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.util.Quadruple
import java.net.URL
import kotlinx.coroutines.flow.FlowCollector

// Adapter that transforms the combined flow data into LoadingSucceeded results
private class SubscribeToDataProcessorCollector(
    private val collector: FlowCollector<TasksResult>
) : FlowCollector<Quadruple<UserModel, TaskRepository.TaskCollections, Pair<Boolean, URL?>, Boolean>> {
    override suspend fun emit(value: Quadruple<UserModel, TaskRepository.TaskCollections, Pair<Boolean, URL?>, Boolean>) {
        // The fields come out in Quadruple order: user, collections, feedback pair, duplication
        // flag.
        val (user, tasks, feedback, isTaskDuplicationEnabled) = value
        // The feedback pair is split: first is its Boolean and second its URL, which may be null.
        val result = TasksResult.LoadingSucceeded(
            user.eid,
            tasks.myTasks,
            tasks.otherTasks,
            feedback.first,
            feedback.second,
            isTaskDuplicationEnabled
        )
        collector.emit(result)
    }
}
