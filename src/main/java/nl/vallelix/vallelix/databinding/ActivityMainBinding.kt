/*
 * Binds the main screen. It has a dismissible platform announcement banner with its text and
 * button, a feature announcement text, a menu ListView paired with a text view for the empty case,
 * and a FragmentContainerView that hosts navigation. Everything is resolved once by bind from the
 * LinearLayout root. The companion's inflate overloads produce that root and optionally attach it.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_main.xml, written as the build tools would generate it.
 */
class ActivityMainBinding private constructor(
    val root: LinearLayout,
    @JvmField val platformAnnouncementBanner: LinearLayout,
    @JvmField val platformAnnouncementTextView: TextView,
    @JvmField val platformAnnouncementDismissButton: Button,
    @JvmField val featureAnnouncementTextView: TextView,
    @JvmField val menuListView: ListView,
    @JvmField val menuEmptyTextView: TextView,
    @JvmField val navHostFragment: FragmentContainerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            // The layout is inflated detached so that bind receives the LinearLayout root;
            // attaching to the parent, if any, happens afterwards.
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * navHostFragment is the container view, not the fragment; the fragment inside it is
         * reached through the FragmentManager. The banner's LinearLayout is bound separately from
         * its text and button, so the whole banner can be hidden at once.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityMainBinding =
            ActivityMainBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.platform_announcement_banner),
                rootView.requireBoundView(R.id.platform_announcement_text_view),
                rootView.requireBoundView(R.id.platform_announcement_dismiss_button),
                rootView.requireBoundView(R.id.feature_announcement_text_view),
                rootView.requireBoundView(R.id.menu_list_view),
                rootView.requireBoundView(R.id.menu_empty_text_view),
                rootView.requireBoundView(R.id.nav_host_fragment),
            )
    }
}
