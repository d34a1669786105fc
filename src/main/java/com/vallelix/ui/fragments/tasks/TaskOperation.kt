/*
 * Tells the create-task screen whether to create a task of a given type, or to edit or duplicate
 * one by id.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class TaskOperation : Parcelable {
    @Parcelize
    data class Create(val taskType: TaskType) : TaskOperation()

    @Parcelize
    data class Edit(val taskId: String) : TaskOperation()

    @Parcelize
    data class Duplicate(val taskId: String) : TaskOperation()
}
