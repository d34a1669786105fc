package com.vallelix.module.data.model.api.request

/** The body of PUT networks/{network}/tasks/{task}/: the task's editable fields, all sent each time. */
data class UpdateTaskRequest(
    val type: String,
    val dueDate: String?,
    val title: String,
    val attachments: List<MessageAttachmentRequest>,
    val body: String
)
