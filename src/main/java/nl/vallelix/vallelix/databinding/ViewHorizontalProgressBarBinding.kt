package nl.vallelix.vallelix.databinding

import android.view.View
import android.widget.FrameLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/view_horizontal_progress_bar.xml: a container holding a horizontal
 * progress bar, shown and hidden as a whole.
 */
class ViewHorizontalProgressBarBinding private constructor(
    val root: FrameLayout,
    @JvmField val horizontalProgressBarContainer: FrameLayout,
) {
    companion object {
        /**
         * The container is the root itself, so both fields hold one FrameLayout; a root of another
         * type fails the cast.
         */
        @JvmStatic
        fun bind(rootView: View): ViewHorizontalProgressBarBinding =
            ViewHorizontalProgressBarBinding(rootView as FrameLayout, rootView)
    }
}
