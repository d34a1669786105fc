/*
 * Gson reads a message on the task channel into this payload, where event says what happened to
 * the task named by taskEid and completedBy is filled only for completions.
 */
package com.vallelix.module.data.model.api.websocket

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.response.UserResponse

/**
 * A message on the `tasks:{accountId}` channel: {"event": "completed", "taskEid": "...",
 * "completedBy": {...}}.
 */
data class TaskPayload(
    val event: Event? = null,
    val taskEid: String = "",
    val networkEid: String? = null,
    val completedBy: UserResponse? = null
) {
    /**
     * Gson matches the lowercase names on the wire to these constants, and any other event name
     * reads as a null event.
     */
    enum class Event {
        @SerializedName("created") CREATED,
        @SerializedName("deleted") DELETED,
        @SerializedName("completed") COMPLETED,
        @SerializedName("ongoing") ONGOING
    }
}
