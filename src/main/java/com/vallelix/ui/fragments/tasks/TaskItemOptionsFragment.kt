/*
 * Shows a bottom sheet of edit, duplicate and delete actions for one task and reports the tapped
 * action, with the task's eid, to the parent fragment. newInstance stores the eid and three
 * permission flags in argument-delegated properties. onViewCreated connects every action view to
 * onClick and hides those whose flag is false. onClick maps the view id to an Option, notifies the
 * parent if it implements the listener, and then dismisses the sheet.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.util.argument
import com.vallelix.viewmodel.ViewBindingDelegate
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.FragmentOptionsTaskItemBinding

class TaskItemOptionsFragment : BottomSheetDialogFragment(), View.OnClickListener {

    @Suppress("MemberVisibilityCanPrivate")
    companion object {

        val TAG: String = TaskItemOptionsFragment::class.java.simpleName

        /**
         * Example: newInstance(eid, true, false, true) shows only Edit and Delete, so
         * DUPLICATE_TASK cannot be chosen from this sheet.
         */
        fun newInstance(
            taskEid: String,
            canEditTask: Boolean,
            canDuplicateTask: Boolean,
            canDeleteTask: Boolean
        ) = TaskItemOptionsFragment().apply {
            this.taskEid = taskEid
            this.canEditTask = canEditTask
            this.canDuplicateTask = canDuplicateTask
            this.canDeleteTask = canDeleteTask
        }
    }

    private var taskEid: String by argument()
    private var canEditTask: Boolean by argument()
    private var canDuplicateTask: Boolean by argument()
    private var canDeleteTask: Boolean by argument()

    /**
     * onCreateView returns this binding's root, so the views configured in onViewCreated are the
     * same views shown on screen.
     */
    private val binding by ViewBindingDelegate(FragmentOptionsTaskItemBinding::inflate)

    interface TaskItemOptionsSelectionListener {

        // Sent together with the task eid, so a single parent callback can handle all three
        // actions.
        enum class Option {
            EDIT_TASK,
            DUPLICATE_TASK,
            DELETE_TASK
        }

        fun onTaskItemOptionSelected(taskEid: String, option: Option)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editTaskTextView.setOnClickListener(this)
        binding.duplicateTaskTextView.setOnClickListener(this)
        binding.deleteTaskTextView.setOnClickListener(this)
        binding.editTaskTextView.isVisible = canEditTask
        binding.duplicateTaskTextView.isVisible = canDuplicateTask
        binding.deleteTaskTextView.isVisible = canDeleteTask
    }

    /**
     * Reads taskEid only when the parent implements the listener and one of the three known views
     * was tapped; otherwise the sheet is just dismissed.
     */
    override fun onClick(view: View) {
        val listener = parentFragment as? TaskItemOptionsSelectionListener
        var option: TaskItemOptionsSelectionListener.Option? = null
        if (listener != null) {
            when (view.id) {
                R.id.editTaskTextView -> {
                    option = TaskItemOptionsSelectionListener.Option.EDIT_TASK
                }
                R.id.duplicateTaskTextView -> {
                    option = TaskItemOptionsSelectionListener.Option.DUPLICATE_TASK
                }
                R.id.deleteTaskTextView -> {
                    option = TaskItemOptionsSelectionListener.Option.DELETE_TASK
                }
            }
            option?.let {
                listener.onTaskItemOptionSelected(taskEid, it)
            }
        }
        dismiss()
    }
}
