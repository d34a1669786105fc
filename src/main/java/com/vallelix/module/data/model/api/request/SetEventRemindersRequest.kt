package com.vallelix.module.data.model.api.request

import com.vallelix.module.data.model.domain.ReminderModel

/** The reminders to set for an event: `{"reminders": [{"minutesBefore": 15}]}`. */
data class SetEventRemindersRequest(
    val reminders: List<ReminderModel>
)
