package com.vallelix.module.data.model.api.response

/** A network's default event reminders: `{"data": [{"minutesBefore": 15, "enabled": true}]}`. */
data class EventRemindersResponse(
    val data: List<EventReminderResponse> = emptyList()
)
