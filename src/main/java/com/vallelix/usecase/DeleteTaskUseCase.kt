/*
 * Deletes a task on the server through a suspend call, without touching local storage.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TaskService

class DeleteTaskUseCase(
    private val taskService: TaskService,
) {
    suspend fun execute(networkEid: String, taskEid: String) {
        taskService.deleteTask(networkEid, taskEid)
    }
}
