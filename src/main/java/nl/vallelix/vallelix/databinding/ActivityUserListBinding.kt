/*
 * Binds a user list screen made of a toolbar, a tab strip and a ViewPager under a
 * CoordinatorLayout root. The inflate methods only create the view tree and then delegate to bind,
 * which looks up each of the three children once and stores them.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_user_list.xml, written as the build tools would generate it.
 */
class ActivityUserListBinding private constructor(
    val root: CoordinatorLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val usersTabLayout: TabLayout,
    @JvmField val usersViewPager: ViewPager,
) {
    companion object {
        /**
         * Inflates with no parent and leaves the view detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityUserListBinding = inflate(inflater, null, false)

        /**
         * When parent is given, it supplies layout params during inflation. It receives the view
         * only if attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityUserListBinding {
            val root = inflater.inflate(R.layout.activity_user_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Lookups run in field order, so when several ids are missing, the toolbar's is the one
         * reported.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityUserListBinding =
            ActivityUserListBinding(
                rootView as CoordinatorLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.users_tab_layout),
                rootView.requireBoundView(R.id.users_view_pager),
            )
    }
}
