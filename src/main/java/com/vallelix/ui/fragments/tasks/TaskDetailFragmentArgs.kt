package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the task detail screen (what Safe Args would generate from the navigation graph). */
data class TaskDetailFragmentArgs(val taskEid: String) : NavArgs {
    /**
     * The key must match the one fromBundle reads.
     */
    fun toBundle(): Bundle = Bundle().apply { putString("taskEid", taskEid) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TaskDetailFragmentArgs {
            bundle.classLoader = TaskDetailFragmentArgs::class.java.classLoader
            // Throws IllegalArgumentException when taskEid is absent.
            return TaskDetailFragmentArgs(requireNotNull(bundle.getString("taskEid")) { "Argument \"taskEid\" is missing" })
        }
    }
}
