package com.vallelix.ui.fragments.tasks

/**
 * The kinds of task one can create: [recipientType] is what the task is sent to and [type] the
 * task type the API takes for it (null for an individual task).
 */
enum class TaskType(val recipientType: String, val type: String?) {
    INDIVIDUAL("user", null),
    SHARED("group", "shared"),
    SPLIT("group", "split"),
    /**
     * NONE has an empty recipient type and no task type.
     */
    NONE("", null)
}
