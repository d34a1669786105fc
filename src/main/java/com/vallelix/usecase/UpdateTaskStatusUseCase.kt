package com.vallelix.usecase

import com.vallelix.api.webservice.TaskService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.task.TaskRepository
import java.util.Date
import org.threeten.bp.DateTimeUtils

class UpdateTaskStatusUseCase(
    private val taskService: TaskService,
    private val taskRepository: TaskRepository,
    private val dbHandler: IDBHandler
) {

    /**
     * if nextStatus is true
     * pass user (markedCompletedBy) and date (markedCompletedAt)
     * else
     * pass null/null (will nullify this fields)
     */
    suspend fun execute(networkEid: String, taskEid: String, nextStatus: Boolean) {
        // Completing stamps the current time and active user; reopening passes null so both fields
        // are cleared.
        val date = if (nextStatus) Date() else null
        val user = if (nextStatus) dbHandler.activeProfileUser else null
        // Read before the local update, so a rollback can restore them.
        val stored = dbHandler.getTask(taskEid, networkEid)?.task

        // The local status changes first, then the server call; any failure, including
        // cancellation, restores the opposite status and is then rethrown.
        try {
            taskRepository.updateTaskStatus(
                networkEid = networkEid,
                taskEid = taskEid,
                nextStatus = nextStatus,
                user = user,
                date = date
            )

            if (nextStatus) {
                taskService.markCompleted(networkEid, taskEid)
            } else {
                taskService.markOngoing(networkEid, taskEid)
            }
        } catch (ex: Throwable) {
            // The rollback restores the completer and date stored before the local update.
            taskRepository.updateTaskStatus(
                networkEid = networkEid,
                taskEid = taskEid,
                nextStatus = !nextStatus,
                user = stored?.markedCompletedBy,
                date = stored?.markedCompletedAt?.let { DateTimeUtils.toDate(it.toInstant()) }
            )
            throw ex
        }
    }
}
