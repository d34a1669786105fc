package com.vallelix.module.data.model.domain

/** An event reminder, [minutesBefore] the event starts. */
data class ReminderModel(
    val minutesBefore: Int
)
