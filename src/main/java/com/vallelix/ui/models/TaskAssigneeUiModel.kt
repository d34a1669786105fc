package com.vallelix.ui.models

/** Who a task being written is for: their picture and the name shown. */
data class TaskAssigneeUiModel(val eid: String, val avatarUrl: String?, val assignToText: String)
