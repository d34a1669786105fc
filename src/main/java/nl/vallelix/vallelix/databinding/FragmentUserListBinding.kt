/*
 * Binds a user list under a FrameLayout: a RecyclerView, an empty-state text, and a plain
 * ProgressBar found directly by id rather than through a nested binding. inflate creates the tree
 * and calls bind, which performs the three lookups once.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_user_list.xml: a list of users, its empty text and progress bar.
 */
class FragmentUserListBinding private constructor(
    val root: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyLayout: TextView,
    @JvmField val horizontalProgressBar: ProgressBar,
) {
    companion object {
        /**
         * Inflates detached, with no parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentUserListBinding = inflate(inflater, null, false)

        /**
         * Attaches to parent after inflation only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUserListBinding {
            val root = inflater.inflate(R.layout.fragment_user_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The horizontal_progress_bar id must name a ProgressBar or a subclass of it; any other
         * view type fails the cast at the constructor call.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentUserListBinding =
            FragmentUserListBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.recycler_view),
                rootView.requireBoundView(R.id.empty_layout),
                rootView.requireBoundView(R.id.horizontal_progress_bar),
            )
    }
}
