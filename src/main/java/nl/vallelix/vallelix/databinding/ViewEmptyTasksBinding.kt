/*
 * Gives typed access to the empty-task-list view: a LinearLayout root holding an
 * EmptyAnimationView. Both inflate overloads inflate detached, attach only on request, and end in
 * bind, which casts the root and looks up the animation view by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vallelix.ui.view.customView.EmptyAnimationView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/view_empty_tasks.xml: the picture and text of an empty task list.
 */
class ViewEmptyTasksBinding private constructor(
    val root: LinearLayout,
    @JvmField val emptyTasksAnimationView: EmptyAnimationView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewEmptyTasksBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewEmptyTasksBinding {
            val root = inflater.inflate(R.layout.view_empty_tasks, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * bind also works on a root from an include, as long as it is a LinearLayout containing
         * that id.
         */
        @JvmStatic
        fun bind(rootView: View): ViewEmptyTasksBinding =
            ViewEmptyTasksBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.emptyTasksAnimationView),
            )
    }
}
