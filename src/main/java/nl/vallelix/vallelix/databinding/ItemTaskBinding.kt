/*
 * Gives typed access to the eight views of a task row: a check box, a content LinearLayout, title,
 * assignee, completed-by and due-date TextViews, an options ImageButton and a divider View.
 * inflate creates the row detached, optionally adds it to parent, and passes it to bind, which
 * casts the root to LinearLayout and resolves every child by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/item_task.xml: a task row.
 */
class ItemTaskBinding private constructor(
    val root: LinearLayout,
    @JvmField val taskCheckBox: CheckBox,
    @JvmField val taskContentLayout: LinearLayout,
    @JvmField val taskTitleTextView: TextView,
    @JvmField val taskAssigneeTextView: TextView,
    @JvmField val taskCompletedByTextView: TextView,
    @JvmField val taskDueDateTextView: TextView,
    @JvmField val taskOptionsButton: ImageButton,
    @JvmField val taskDivider: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemTaskBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemTaskBinding {
            val root = inflater.inflate(R.layout.item_task, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * bind passes the views in the constructor's order, so a new field needs its lookup at the
         * same position; the root cast throws ClassCastException if the layout's top view is not a
         * LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): ItemTaskBinding =
            ItemTaskBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.taskCheckBox),
                rootView.requireBoundView(R.id.taskContentLayout),
                rootView.requireBoundView(R.id.taskTitleTextView),
                rootView.requireBoundView(R.id.taskAssigneeTextView),
                rootView.requireBoundView(R.id.taskCompletedByTextView),
                rootView.requireBoundView(R.id.taskDueDateTextView),
                rootView.requireBoundView(R.id.taskOptionsButton),
                rootView.requireBoundView(R.id.taskDivider),
            )
    }
}
