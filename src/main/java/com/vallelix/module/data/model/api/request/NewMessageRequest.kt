package com.vallelix.module.data.model.api.request

import com.vallelix.module.data.model.api.response.ApiObjectResponse

/**
 * A message to post: [messageType] "update", "news", "comment", ...; [recipient] the EID of the
 * group, user or network it goes to; [parent] the message a comment belongs to; [mentionedUsers] the
 * users its text mentions, which the message then embeds as its mentionedUsers.
 */
data class NewMessageRequest(
    val messageType: String,
    val message: String,
    val title: String? = null,
    val recipient: String? = null,
    val parent: String? = null,
    val attachments: List<MessageAttachmentRequest> = emptyList(),
    /** News: whether readers may comment, and whether they are asked to acknowledge it. */
    val commentable: Boolean? = null,
    val acknowledgeable: Boolean? = null,
    val mentionedUsers: List<ApiObjectResponse> = emptyList()
)
