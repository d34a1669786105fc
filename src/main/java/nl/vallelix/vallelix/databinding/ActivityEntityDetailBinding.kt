/*
 * Binds the entity-detail screen: a toolbar, a horizontal progress bar and three text views for
 * title, subtitle and detail, with no nested bindings. inflate builds the tree without attaching
 * it and hands the root to bind. bind then resolves each view by id from the LinearLayout root in
 * the order the constructor declares them.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_entity_detail.xml (a user or a group), written as the build tools would generate it.
 */
class ActivityEntityDetailBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val horizontalProgressBar: ProgressBar,
    @JvmField val titleTextView: TextView,
    @JvmField val subtitleTextView: TextView,
    @JvmField val detailTextView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEntityDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityEntityDetailBinding {
            // With a null parent, LayoutInflater has nothing to build LayoutParams from, so the
            // root's layout_ attributes are dropped until the caller attaches the view.
            val root = inflater.inflate(R.layout.activity_entity_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The arguments are positional. If the title and subtitle lines were swapped, both would
         * still be TextViews, so the code would compile and the two fields would silently point at
         * each other's views.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityEntityDetailBinding =
            ActivityEntityDetailBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.horizontal_progress_bar),
                rootView.requireBoundView(R.id.title_text_view),
                rootView.requireBoundView(R.id.subtitle_text_view),
                rootView.requireBoundView(R.id.detail_text_view),
            )
    }
}
