/*
 * Presents a bottom sheet with three task-creation choices and reports the chosen TaskType to the
 * parent fragment. Each container view sends its clicks to the single onClick. That method maps
 * the clicked view's id to a TaskType and calls the parent only if it implements
 * TaskCreateOptionsSelectionListener. The sheet is then dismissed.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.FragmentOptionsTaskCreateBinding

class TaskCreateOptionsFragment : BottomSheetDialogFragment(), View.OnClickListener {

    @Suppress("MemberVisibilityCanPrivate")
    companion object {

        val TAG: String = TaskCreateOptionsFragment::class.java.simpleName

        fun newInstance() = TaskCreateOptionsFragment()

    }

    /**
     * Must be implemented by the parent fragment, not the activity, because onClick looks it up
     * only through parentFragment.
     */
    interface TaskCreateOptionsSelectionListener {
        fun onTaskCreateOptionSelected(taskType: TaskType)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return FragmentOptionsTaskCreateBinding.inflate(inflater).apply {
            personalTaskContainer.setOnClickListener(this@TaskCreateOptionsFragment)
            sharedGroupTaskContainer.setOnClickListener(this@TaskCreateOptionsFragment)
            individualGroupTaskContainer.setOnClickListener(this@TaskCreateOptionsFragment)
        }.root
    }

    /**
     * Example: tapping individualGroupTaskContainer yields SPLIT, not INDIVIDUAL, and it is
     * personalTaskContainer that yields INDIVIDUAL. An unrecognised id, or a parent without the
     * listener, sends nothing, but the sheet is dismissed in every case.
     */
    override fun onClick(view: View) {
        val listener = parentFragment as? TaskCreateOptionsSelectionListener
        var taskType: TaskType? = null
        if (listener != null) {
            when (view.id) {
                R.id.personalTaskContainer -> {
                    taskType = TaskType.INDIVIDUAL
                }
                R.id.sharedGroupTaskContainer -> {
                    taskType = TaskType.SHARED
                }
                R.id.individualGroupTaskContainer -> {
                    taskType = TaskType.SPLIT
                }
            }
            taskType?.let {
                listener.onTaskCreateOptionSelected(it)
            }
        }
        dismiss()
    }
}
