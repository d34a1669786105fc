/*
 * Binds the inbox screen: a FrameLayout root with a toolbar, an inner FrameLayout for the inbox
 * content and an ExpandableFab. Unlike most bindings here, it offers a single inflate overload
 * with no parent.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.vallelix.ui.activities.ExpandableFab
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_inbox.xml.
 */
class ActivityInboxBinding private constructor(
    val root: FrameLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val inboxFrameLayout: FrameLayout,
    @JvmField val expandableFab: ExpandableFab,
) {
    /**
     * No parent-taking overload exists, so attaching the root is always left to the caller.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityInboxBinding {
            // The layout is always inflated with a null parent and never attached, so the root's
            // layout_ attributes wait for the caller to add the view.
            val root = inflater.inflate(R.layout.activity_inbox, null, false)
            return bind(root)
        }

        /**
         * inboxFrameLayout is a different view from root, even though both are FrameLayouts.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityInboxBinding =
            ActivityInboxBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.inboxFrameLayout),
                rootView.requireBoundView(R.id.expandableFab),
            )
    }
}
