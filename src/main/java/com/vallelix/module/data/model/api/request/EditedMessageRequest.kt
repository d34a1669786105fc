package com.vallelix.module.data.model.api.request

/** The new text (and title) of an edited message, with the attachments it keeps. */
data class EditedMessageRequest(
    val message: String,
    val title: String? = null,
    val attachments: List<MessageAttachmentRequest> = emptyList()
)
