/*
 * A bottom sheet with one tappable row whose label and resulting option both depend on
 * showingOnlyPendingTasks. When only pending tasks are shown, it offers to show completed ones;
 * otherwise, to hide them. The choice goes to the parent fragment if it implements the listener,
 * and the sheet dismisses itself either way.
 */
package com.vallelix.ui.fragments.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.util.argument
import nl.vallelix.partspoint.R

/** The task list's options: show the completed tasks, or hide them again. */
class TaskOptionsFragment : BottomSheetDialogFragment() {

    /**
     * Set by newInstance before the sheet is shown and read when its view is created and on each
     * tap.
     */
    private var showingOnlyPendingTasks: Boolean by argument()

    interface TaskOptionsSelectionListener {
        enum class Option { SHOW_COMPLETED_TASKS, HIDE_COMPLETED_TASKS }

        fun onTaskOptionSelected(option: Option)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_options_tasks, container, false) as TextView
        view.setText(if (showingOnlyPendingTasks) R.string.TASKS_SHOW_COMPLETED else R.string.TASKS_HIDE_COMPLETED)
        view.setOnClickListener {
            (parentFragment as? TaskOptionsSelectionListener)?.onTaskOptionSelected(
                if (showingOnlyPendingTasks) TaskOptionsSelectionListener.Option.SHOW_COMPLETED_TASKS
                else TaskOptionsSelectionListener.Option.HIDE_COMPLETED_TASKS
            )
            dismiss()
        }
        return view
    }

    companion object {
        val TAG: String = TaskOptionsFragment::class.java.simpleName

        fun newInstance(showingOnlyPendingTasks: Boolean) = TaskOptionsFragment().apply {
            this.showingOnlyPendingTasks = showingOnlyPendingTasks
        }
    }
}
