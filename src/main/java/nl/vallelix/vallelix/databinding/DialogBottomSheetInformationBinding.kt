/*
 * Holds references to an information sheet's image, title, description, and positive and negative
 * buttons, all children of one LinearLayout. Both inflate methods finish in bind, which finds
 * every child by id and fails at once if the layout lacks any of them. Code using the fields
 * therefore never sees a null view.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/dialog_bottom_sheet_information.xml: an image, title, description and two buttons.
 */
class DialogBottomSheetInformationBinding private constructor(
    val root: LinearLayout,
    @JvmField val informationImageView: ImageView,
    @JvmField val informationTitleTextView: TextView,
    @JvmField val informationDescriptionTextView: TextView,
    @JvmField val informationPositiveButton: Button,
    @JvmField val informationNegativeButton: Button,
) {
    companion object {
        /**
         * Detached inflation with no parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogBottomSheetInformationBinding = inflate(inflater, null, false)

        /**
         * The inflater never attaches, so it returns this layout's root for bind. The view is
         * added to parent here only on request, and this is skipped when parent is null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogBottomSheetInformationBinding {
            val root = inflater.inflate(R.layout.dialog_bottom_sheet_information, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root of any type other than LinearLayout throws ClassCastException before any id is
         * looked up.
         */
        @JvmStatic
        fun bind(rootView: View): DialogBottomSheetInformationBinding =
            DialogBottomSheetInformationBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.information_image_view),
                rootView.requireBoundView(R.id.information_title_text_view),
                rootView.requireBoundView(R.id.information_description_text_view),
                rootView.requireBoundView(R.id.information_positive_button),
                rootView.requireBoundView(R.id.information_negative_button),
            )
    }
}
