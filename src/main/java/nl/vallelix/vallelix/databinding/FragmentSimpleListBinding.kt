/*
 * Binds a list screen under a FrameLayout: a pull-to-refresh layout around a RecyclerView, an
 * empty-state text, and a horizontal progress bar. The progress bar is held as a nested binding
 * built from the root view itself. inflate creates the tree and delegates to bind.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_simple_list.xml: a list to pull to refresh, its empty text and progress bar.
 */
class FragmentSimpleListBinding private constructor(
    val root: FrameLayout,
    @JvmField val refreshLayout: SwipeRefreshLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val emptyLayout: TextView,
    @JvmField val horizontalProgressBar: ViewMergedHorizontalProgressBarBinding,
) {
    companion object {
        /**
         * Inflates detached, with no parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentSimpleListBinding = inflate(inflater, null, false)

        /**
         * Adds the view to parent after inflation only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSimpleListBinding {
            val root = inflater.inflate(R.layout.fragment_simple_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The progress bar binding is given the whole root instead of a child found by id, so this
         * method makes no id check for it. The three plain views are checked in field order.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentSimpleListBinding =
            FragmentSimpleListBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.refresh_layout),
                rootView.requireBoundView(R.id.recycler_view),
                rootView.requireBoundView(R.id.empty_layout),
                ViewMergedHorizontalProgressBarBinding.bind(rootView),
            )
    }
}
