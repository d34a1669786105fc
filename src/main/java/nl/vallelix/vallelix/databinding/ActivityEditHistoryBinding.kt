/*
 * Binds the edit-history screen: a toolbar, a horizontal progress bar, the list, a loading overlay
 * and an error block. The error block is not a plain view but a nested ViewRetryBinding. It is
 * built by finding the view with id error_layout and binding that view, so callers reach the retry
 * views through errorLayout's own fields.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_edit_history.xml, written as the build tools would generate it.
 */
class ActivityEditHistoryBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val horizontalProgressBar: ProgressBar,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val loadingLayout: FrameLayout,
    @JvmField val errorLayout: ViewRetryBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEditHistoryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityEditHistoryBinding {
            // The layout is inflated detached so that bind gets this layout's LinearLayout root
            // rather than the parent.
            val root = inflater.inflate(R.layout.activity_edit_history, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * ViewRetryBinding.bind is handed the view found by error_layout, not rootView, so the
         * retry binding works on that one view instead of the whole screen.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityEditHistoryBinding =
            ActivityEditHistoryBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.horizontal_progress_bar),
                rootView.requireBoundView(R.id.recycler_view),
                rootView.requireBoundView(R.id.loading_layout),
                ViewRetryBinding.bind(rootView.requireBoundView(R.id.error_layout)),
            )
    }
}
