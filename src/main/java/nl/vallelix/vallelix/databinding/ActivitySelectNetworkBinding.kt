/*
 * Binds the network-selection screen: a toolbar, a RecyclerView of networks and a nested
 * ViewRetryBinding for the retry state. The companion creates the tree with inflate, or wraps an
 * existing root with bind. Callers reach the retry views through retryInclude's own fields.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_select_network.xml, written as the build tools would generate it.
 */
class ActivitySelectNetworkBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val networksRecyclerView: RecyclerView,
    @JvmField val retryInclude: ViewRetryBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySelectNetworkBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySelectNetworkBinding {
            // The layout is inflated detached so that the cast to LinearLayout in bind applies to
            // this layout's root.
            val root = inflater.inflate(R.layout.activity_select_network, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * ViewRetryBinding.bind is handed the view found by retry_include rather than rootView, so
         * the nested binding works on that included view instead of the whole screen.
         */
        @JvmStatic
        fun bind(rootView: View): ActivitySelectNetworkBinding =
            ActivitySelectNetworkBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.networks_recycler_view),
                ViewRetryBinding.bind(rootView.requireBoundView(R.id.retry_include)),
            )
    }
}
