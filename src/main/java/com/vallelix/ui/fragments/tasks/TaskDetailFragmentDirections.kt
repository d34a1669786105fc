/*
 * Navigation directions from the task detail screen. The companion factory wraps a TaskOperation
 * in a NavDirections that targets the create-task action and carries the operation in its
 * arguments bundle.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import nl.vallelix.partspoint.R

/**
 * The private constructor means callers get directions only through the companion factory.
 */
class TaskDetailFragmentDirections private constructor() {
  private data class ActionToCreateTaskScreen(
    val createTaskOperation: TaskOperation
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_createTaskScreen

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // TaskOperation is declared Parcelable, so this first branch is the one taken. The
        // Serializable and exception branches would apply only if that supertype were removed.
        if (Parcelable::class.java.isAssignableFrom(TaskOperation::class.java)) {
          result.putParcelable("createTaskOperation", this.createTaskOperation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TaskOperation::class.java)) {
          result.putSerializable("createTaskOperation", this.createTaskOperation as
              Serializable)
        } else {
          throw UnsupportedOperationException(TaskOperation::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.");
        }
        return result
      }
  }

  companion object {
    fun actionToCreateTaskScreen(createTaskOperation: TaskOperation): NavDirections =
        ActionToCreateTaskScreen(createTaskOperation)
  }
}
