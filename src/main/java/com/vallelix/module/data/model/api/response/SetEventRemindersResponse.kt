package com.vallelix.module.data.model.api.response

/** The reminders the server keeps for an event after a change: `{"data": {"reminders": [...]}}`. */
data class SetEventRemindersResponse(
    val data: Data = Data()
) {
    /**
     * When the JSON lacks reminders, the list defaults to empty.
     */
    data class Data(
        val reminders: List<MessageResponse.Reminder> = emptyList()
    )
}
