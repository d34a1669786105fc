package com.vallelix.module.data.model.api.request

/**
 * The body of POST networks/{network}/tasks/: a task for [recipient] (a user, group or network of
 * [recipientType]); [taskType] "shared" or "split" for a group or network, null for a user.
 */
data class CreateTaskRequest(
    val type: String,
    val recipient: String,
    val recipientType: String,
    val taskType: String?,
    val title: String,
    val body: String,
    val dueDate: String?,
    val attachments: List<MessageAttachmentRequest>
)
