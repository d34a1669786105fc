/*
 * Merges five source flows into one Quadruple stream for the tasks results. It emits again
 * whenever any source emits, once every source has emitted at least once. The hide-completed flag
 * is used only to filter the collections and is not passed on.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.util.Quadruple
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

// Combines user, tasks, feedback, hide-completed and task-duplication flows; drops completed tasks when hiding is on
private fun subscribeToData(
    userFlow: Flow<UserModel>,
    tasksCollectionsFlow: Flow<TaskRepository.TaskCollections>,
    feedbackFlow: Flow<Pair<Boolean, URL?>>,
    hideCompletedTasksFlow: Flow<Boolean>,
    taskDuplicationFlow: Flow<Boolean>
): Flow<Quadruple<UserModel, TaskRepository.TaskCollections, Pair<Boolean, URL?>, Boolean>> {
    // If any source never emits, combine produces nothing at all.
    return combine(
        userFlow,
        tasksCollectionsFlow,
        feedbackFlow,
        hideCompletedTasksFlow,
        taskDuplicationFlow
    ) { user, tasks, feedback, hideCompletedTasks, isTaskDuplicationEnabled ->
        val collections = if (hideCompletedTasks) {
            // Both lists are filtered the same way. For example, three myTasks with one completed
            // leave two.
            tasks.copy(
                tasks.myTasks.filter { !it.isCompleted },
                tasks.otherTasks.filter { !it.isCompleted }
            )
        } else {
            tasks
        }
        // The filtered or untouched collections take the second slot.
        Quadruple(user, collections, feedback, isTaskDuplicationEnabled)
    }
}
