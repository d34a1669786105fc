/*
 * Binds the fullscreen image screen, which is just a toolbar above a ViewPager2 that pages through
 * images. Callers get the binding from inflate, which builds and optionally attaches the tree, or
 * from bind when they already hold the root.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_fullscreen_image.xml.
 */
class ActivityFullscreenImageBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val imagesPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFullscreenImageBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFullscreenImageBinding {
            // The layout is kept detached during inflation so that bind receives the LinearLayout
            // root itself.
            val root = inflater.inflate(R.layout.activity_fullscreen_image, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The pager id is camelCase (imagesPager), unlike the snake_case ids of most layouts here,
         * so the R.id name must match exactly as written. ViewPager2 shows nothing until the
         * caller sets an adapter.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityFullscreenImageBinding =
            ActivityFullscreenImageBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.imagesPager),
            )
    }
}
