/*
 * Binds the image-cropper screen: a toolbar, a subtitle text view and a CropImageView from the
 * edmodo cropper library, which the caller loads with an image and reads the crop from. The views
 * are resolved once in bind by camelCase ids on a LinearLayout root.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.theartofdev.edmodo.cropper.CropImageView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_image_cropper.xml.
 */
class ActivityImageCropperBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val subtitle: TextView,
    @JvmField val imageCropper: CropImageView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityImageCropperBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityImageCropperBinding {
            // The layout is inflated detached and attached afterwards only on request, so the
            // value passed to bind is always the layout root.
            val root = inflater.inflate(R.layout.activity_image_cropper, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The constructor order is toolbar, subtitle, cropper, and the typed arguments must stay
         * in that order.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityImageCropperBinding =
            ActivityImageCropperBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.subtitle),
                rootView.requireBoundView(R.id.imageCropper),
            )
    }
}
