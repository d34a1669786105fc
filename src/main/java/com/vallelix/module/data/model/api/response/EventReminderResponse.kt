package com.vallelix.module.data.model.api.response

/** One default event reminder of a network, [minutesBefore] the start, on when [enabled]. */
data class EventReminderResponse(
    val minutesBefore: Int = 0,
    val enabled: Boolean = false
)
