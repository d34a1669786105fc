/*
 * Binds the user-picking screen: a toolbar, a row holding the list of chosen users, the list of
 * all users, and an included progress bar that gets its own nested binding. The root is stored
 * twice, as root and rootView, and both refer to the same LinearLayout passed to bind.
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
 * View binding for layout/activity_select_users.xml.
 */
class ActivitySelectUsersBinding private constructor(
    val root: LinearLayout,
    @JvmField val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val progressInclude: ViewHorizontalProgressBarBinding,
    @JvmField val selectedUsersViews: LinearLayout,
    @JvmField val selectedUsersRecycler: RecyclerView,
    @JvmField val allUsersRecycler: RecyclerView,
) {
    companion object {
        /**
         * Inflates detached, with no parent to supply layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySelectUsersBinding = inflate(inflater, null, false)

        /**
         * The view is inflated without attaching and added to parent afterwards only when asked,
         * so bind always receives this layout's root rather than the parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySelectUsersBinding {
            val root = inflater.inflate(R.layout.activity_select_users, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The include is found by its id and then handed to ViewHorizontalProgressBarBinding.bind.
         * If the include is missing, this method throws before that nested binding is built.
         */
        @JvmStatic
        fun bind(rootView: View): ActivitySelectUsersBinding =
            ActivitySelectUsersBinding(
                rootView as LinearLayout,
                rootView,
                rootView.requireBoundView(R.id.toolbar),
                ViewHorizontalProgressBarBinding.bind(rootView.requireBoundView(R.id.progressInclude)),
                rootView.requireBoundView(R.id.selectedUsersViews),
                rootView.requireBoundView(R.id.selectedUsersRecycler),
                rootView.requireBoundView(R.id.allUsersRecycler),
            )
    }
}
