package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import nl.vallelix.vallelix.R

/**
 * Binding for view_merged_horizontal_progress_bar, a merge layout: its views live in the parent it
 * is included in, so [bind] takes that parent (or any view containing it).
 */
class ViewMergedHorizontalProgressBarBinding private constructor(
    val root: View,
    @JvmField val horizontalProgressBar: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewMergedHorizontalProgressBarBinding {
            // A merge layout can only be inflated into a parent and attached, which is why parent
            // is non-null and the children join it directly.
            inflater.inflate(R.layout.view_merged_horizontal_progress_bar, parent)
            // Binds against the parent, since the merge has no root view of its own.
            return bind(parent)
        }

        @JvmStatic
        fun bind(rootView: View): ViewMergedHorizontalProgressBarBinding =
            ViewMergedHorizontalProgressBarBinding(rootView, rootView.requireBoundView(R.id.horizontal_progress_bar))
    }
}
