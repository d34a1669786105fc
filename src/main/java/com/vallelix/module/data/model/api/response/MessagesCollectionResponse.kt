package com.vallelix.module.data.model.api.response

/**
 * A page of messages: `{"embedded": {"messages": [...]}, "total": 42}` (timeline, history, events,
 * tasks, files).
 */
data class MessagesCollectionResponse(
    val embedded: Embedded? = null,
    val total: Int = 0
) {
    /**
     * Null when the page embeds nothing. Read messages instead, which turns both nulls into an
     * empty list.
     */
    data class Embedded(
        val messages: List<MessageResponse>? = null
    )

    /** The messages of the page; empty when there are none. */
    val messages: List<MessageResponse>
        get() = embedded?.messages.orEmpty()
}
