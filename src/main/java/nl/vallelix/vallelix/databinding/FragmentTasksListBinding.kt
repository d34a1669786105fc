/*
 * Binds a task list under a FrameLayout: a pull-to-refresh layout around the tasks RecyclerView, a
 * ContentLoadingProgressBar, and an empty view held as a nested binding. inflate builds and binds
 * the tree, and bind looks up each child once so that callers can switch between list, progress
 * and empty view through the fields.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_tasks_list.xml: a task list with pull to refresh, its progress bar and empty view.
 */
class FragmentTasksListBinding private constructor(
    val root: FrameLayout,
    @JvmField val pullToRefreshLayout: SwipeRefreshLayout,
    @JvmField val tasksRecyclerView: RecyclerView,
    @JvmField val progressBar: ContentLoadingProgressBar,
    @JvmField val emptyViewLayout: ViewEmptyTasksBinding,
) {
    companion object {
        /**
         * Inflates with no parent and leaves the view detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentTasksListBinding = inflate(inflater, null, false)

        /**
         * The view is added to parent after inflation only on request; a null parent leaves it
         * unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTasksListBinding {
            val root = inflater.inflate(R.layout.fragment_tasks_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The empty view is found by id first and then passed to ViewEmptyTasksBinding.bind. A
         * missing include throws here, before the nested binding is built.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentTasksListBinding =
            FragmentTasksListBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.pullToRefreshLayout),
                rootView.requireBoundView(R.id.tasksRecyclerView),
                rootView.requireBoundView(R.id.progressBar),
                ViewEmptyTasksBinding.bind(rootView.requireBoundView(R.id.emptyViewLayout)),
            )
    }
}
