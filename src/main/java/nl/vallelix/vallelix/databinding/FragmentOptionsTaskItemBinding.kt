/*
 * Binds a LinearLayout with three text views for editing, duplicating and deleting a task. The
 * inflate methods create the tree and pass it to bind, which finds each view once by id and keeps
 * it in a field.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_options_task_item.xml: a task's options: edit, duplicate, delete.
 */
class FragmentOptionsTaskItemBinding private constructor(
    val root: LinearLayout,
    @JvmField val editTaskTextView: TextView,
    @JvmField val duplicateTaskTextView: TextView,
    @JvmField val deleteTaskTextView: TextView,
) {
    companion object {
        /**
         * Inflates with no parent and does not attach.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOptionsTaskItemBinding = inflate(inflater, null, false)

        /**
         * Attaching is done by addView after inflation, never by the inflater, and is skipped when
         * parent is null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOptionsTaskItemBinding {
            val root = inflater.inflate(R.layout.fragment_options_task_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Views are looked up as edit, duplicate, delete; a missing id throws a
         * NullPointerException naming the first absent one.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentOptionsTaskItemBinding =
            FragmentOptionsTaskItemBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.editTaskTextView),
                rootView.requireBoundView(R.id.duplicateTaskTextView),
                rootView.requireBoundView(R.id.deleteTaskTextView),
            )
    }
}
