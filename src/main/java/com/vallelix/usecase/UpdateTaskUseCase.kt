/*
 * Sends an edit of a task's title, body, attachments and optional due date to the server in one
 * request, calling only the remote service.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TaskService
import com.vallelix.extensions.toIsoString
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.UpdateTaskRequest
import org.threeten.bp.LocalDateTime

class UpdateTaskUseCase(private val taskService: TaskService) {

    suspend fun execute(
        networkEid: String,
        taskEid: String,
        text: String,
        attachmentEids: List<String>,
        time: LocalDateTime?,
        description: String
    ) {
        // A null time leaves dueDate null, and otherwise it is formatted with toIsoString; each
        // attachment eid becomes its own request entry.
        val dueDate = time?.toIsoString()
        val attachments = attachmentEids.map { MessageAttachmentRequest(fileEid = it) }
        val updateTaskRequest = UpdateTaskRequest(
            type = "task",
            dueDate = dueDate,
            title = text,
            attachments = attachments,
            body = description
        )

        taskService.updateTask(
            networkId = networkEid,
            taskId = taskEid,
            updateTaskRequest = updateTaskRequest
        )
    }
}
