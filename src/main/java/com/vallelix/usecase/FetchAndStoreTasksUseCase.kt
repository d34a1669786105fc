/*
 * Fetches the active user's tasks from the task service and stores the returned messages in the
 * task repository, under either the my-tasks or the other-tasks collection. Each method resolves
 * the active user's eid, sends it with the shared embed list, then saves the messages for the
 * given network. Errors are logged or reported and then rethrown, so callers still see the
 * failure.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TaskService
import com.vallelix.extensions.logOrReport
import com.vallelix.storage.repository.task.TaskRepository

class FetchAndStoreTasksUseCase(private val taskService: TaskService, private val taskRepository: TaskRepository, private val getActiveUserUseCase: GetActiveUserUseCaseCo
) {
    /**
     * Comma-joined relations sent as the embed parameter by both requests, so the stored messages
     * come with their recipients, author, completer and attachments.
     */
    val embed =
        "messages," +
                "messages.recipients," +
                "messages.author," +
                "messages.completedBy," +
                "messages.attachments"


    suspend fun getMyTasks(networkEid: String) {
        try {
            taskService.getMyTasks(networkId = networkEid, assignee = getActiveUserUseCase.execute().eid, embed = embed, properties = "EID,fullName,avatarThumbnailUrl")
                .also {
                    taskRepository.saveMultiple(networkEid, it.messages, TaskRepository.TasksCollectionType.MY_TASKS)
                }
        } catch (ex: Throwable) {
            ex.logOrReport(TAG)
            throw ex
        }
    }

    suspend fun getOtherTasks(networkEid: String) {
        try {
            val eid = getActiveUserUseCase.execute().eid
            // The active user's eid is passed for both user parameters
            taskService.getOtherTasks(networkEid, eid, eid, embed, "EID,fullName")
                .also {
                    taskRepository.saveMultiple(networkEid, it.messages, TaskRepository.TasksCollectionType.OTHER_TASKS)
                }
        } catch (ex: Throwable) {
            ex.logOrReport(TAG)
            throw ex
        }
    }

    companion object {
        private val TAG = FetchAndStoreTasksUseCase::class.java.simpleName
    }
}
