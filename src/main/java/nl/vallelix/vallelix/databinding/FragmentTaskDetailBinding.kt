/*
 * Binds a task detail screen: a LinearLayout root holding a pull-to-refresh layout and a
 * container. The container has the task's status checkbox, author and creation date, a message
 * body held as a nested binding, an attachments list, and rows for the assignee, for the assignees
 * with a completed-by text, and for who completed the task. It also has a due date row and a
 * progress bar. inflate builds the tree, and bind looks up all twenty-one children once, in field
 * order.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_task_detail.xml: a task with its status, author, text, attachments, assignee, completion and due date, above its comments.
 */
class FragmentTaskDetailBinding private constructor(
    val root: LinearLayout,
    @JvmField val pullToRefreshLayout: SwipeRefreshLayout,
    @JvmField val containerLayout: LinearLayout,
    @JvmField val taskStatusCheckBox: CheckBox,
    @JvmField val authorTextView: TextView,
    @JvmField val dateCreatedTextView: TextView,
    @JvmField val messageBodyView: ViewMessageBodyBinding,
    @JvmField val attachmentsRecyclerView: RecyclerView,
    @JvmField val assigneeClickContainer: LinearLayout,
    @JvmField val assigneeImageView: ImageView,
    @JvmField val assigneeNameTextView: TextView,
    @JvmField val assigneeChevronImageView: ImageView,
    @JvmField val assigneesClickContainer: LinearLayout,
    @JvmField val assigneesCompletedByTextView: TextView,
    @JvmField val completedByClickContainer: LinearLayout,
    @JvmField val completedByLabelTextView: TextView,
    @JvmField val completedByImageView: ImageView,
    @JvmField val completedByNameTextView: TextView,
    @JvmField val dueDateImageView: ImageView,
    @JvmField val dueDateLabelTextView: TextView,
    @JvmField val dueDateTextView: TextView,
    @JvmField val progressBar: ContentLoadingProgressBar,
) {
    companion object {
        /**
         * Inflates with a null parent and does not attach.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentTaskDetailBinding = inflate(inflater, null, false)

        /**
         * Attaching happens after inflation by addView, only when attachToParent is true and
         * parent is non-null, so bind always receives this layout's root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTaskDetailBinding {
            val root = inflater.inflate(R.layout.fragment_task_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The message body is found by id and handed to ViewMessageBodyBinding.bind. If the
         * include is absent, this method throws; failures inside that nested binding come from its
         * own checks. The progressBar id must belong to a ContentLoadingProgressBar, or the cast
         * at the constructor call fails.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentTaskDetailBinding =
            FragmentTaskDetailBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.pullToRefreshLayout),
                rootView.requireBoundView(R.id.containerLayout),
                rootView.requireBoundView(R.id.taskStatusCheckBox),
                rootView.requireBoundView(R.id.authorTextView),
                rootView.requireBoundView(R.id.dateCreatedTextView),
                ViewMessageBodyBinding.bind(rootView.requireBoundView(R.id.messageBodyView)),
                rootView.requireBoundView(R.id.attachmentsRecyclerView),
                rootView.requireBoundView(R.id.assigneeClickContainer),
                rootView.requireBoundView(R.id.assigneeImageView),
                rootView.requireBoundView(R.id.assigneeNameTextView),
                rootView.requireBoundView(R.id.assigneeChevronImageView),
                rootView.requireBoundView(R.id.assigneesClickContainer),
                rootView.requireBoundView(R.id.assigneesCompletedByTextView),
                rootView.requireBoundView(R.id.completedByClickContainer),
                rootView.requireBoundView(R.id.completedByLabelTextView),
                rootView.requireBoundView(R.id.completedByImageView),
                rootView.requireBoundView(R.id.completedByNameTextView),
                rootView.requireBoundView(R.id.dueDateImageView),
                rootView.requireBoundView(R.id.dueDateLabelTextView),
                rootView.requireBoundView(R.id.dueDateTextView),
                rootView.requireBoundView(R.id.progressBar),
            )
    }
}
