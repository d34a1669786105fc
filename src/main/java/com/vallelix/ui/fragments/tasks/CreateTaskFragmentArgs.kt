package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the create task screen (what Safe Args would generate from the navigation graph). */
data class CreateTaskFragmentArgs(val createTaskOperation: TaskOperation) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("createTaskOperation", createTaskOperation) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateTaskFragmentArgs {
            // Set before getParcelable so the TaskOperation class can be found when it is
            // unparcelled.
            bundle.classLoader = CreateTaskFragmentArgs::class.java.classLoader
            return CreateTaskFragmentArgs(
                requireNotNull(bundle.getParcelable<TaskOperation>("createTaskOperation")) { "Argument \"createTaskOperation\" is missing" }
            )
        }
    }
}
