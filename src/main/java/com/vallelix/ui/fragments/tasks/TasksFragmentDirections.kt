/*
 * Builds the navigation actions that lead away from the tasks screen. Each companion factory wraps
 * its argument in a private NavDirections object, which pairs a fixed action id with a Bundle that
 * is built only when getArguments is called.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import nl.vallelix.partspoint.R

class TasksFragmentDirections private constructor() {
  private data class ActionToTaskDetailScreen(
    val taskEid: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_taskDetailScreen

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // The receiving screen can read the value back only under this same "taskEid" key.
        result.putString("taskEid", this.taskEid)
        return result
      }
  }

  private data class ActionToCreateTaskScreen(
    val createTaskOperation: TaskOperation
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_createTaskScreen

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // The check runs on TaskOperation's class, trying Parcelable before Serializable. If the
        // class is neither, the exception surfaces only when the arguments are requested, not when
        // the action is created.
        if (Parcelable::class.java.isAssignableFrom(TaskOperation::class.java)) {
          result.putParcelable("createTaskOperation", this.createTaskOperation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TaskOperation::class.java)) {
          result.putSerializable("createTaskOperation", this.createTaskOperation as
              Serializable)
        } else {
          throw UnsupportedOperationException(TaskOperation::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionToTaskDetailScreen(taskEid: String): NavDirections = ActionToTaskDetailScreen(taskEid)

    fun actionToCreateTaskScreen(createTaskOperation: TaskOperation): NavDirections =
        ActionToCreateTaskScreen(createTaskOperation)
  }
}
