/*
 * Shows a bottom sheet with an optional image, title, description and two buttons, filled from the
 * values passed to newInstance and hiding each view whose value is absent. newInstance writes the
 * values through the argumentOrNull delegates, and onViewCreated reads them back to set up the
 * views. Button clicks call the public listener lambdas and pass the dialog itself as its
 * InformationBottomSheetDialogInteractions handle. Through that handle a listener can disable or
 * enable both buttons or dismiss the sheet, since a click never dismisses it on its own.
 */
package com.vallelix.ui.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.extensions.setVisible
import com.vallelix.util.argumentOrNull
import com.vallelix.viewmodel.ViewBindingDelegate
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.DialogBottomSheetInformationBinding

class InformationBottomSheetDialog : BottomSheetDialogFragment(), InformationBottomSheetDialogInteractions {

    private var imageId by argumentOrNull<Int>()
    private var title by argumentOrNull<String>()
    private var description by argumentOrNull<String>()
    private var positiveButtonText by argumentOrNull<String>()
    private var negativeButtonText by argumentOrNull<String>()

    /**
     * These listeners are plain fields rather than delegated values, so they are set on the
     * instance after newInstance, and a click does nothing while one is null.
     */
    var positiveButtonListener: ((InformationBottomSheetDialogInteractions) -> Unit)? = null
    var negativeButtonListener: ((InformationBottomSheetDialogInteractions) -> Unit)? = null

    private val binding: DialogBottomSheetInformationBinding by ViewBindingDelegate(DialogBottomSheetInformationBinding::inflate)

    /**
     * Nothing is inflated here; the root comes from the binding that ViewBindingDelegate builds
     * with DialogBottomSheetInformationBinding::inflate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image and button checks test only for null, so an empty label "" still shows its
        // button, while the title and description are also hidden when blank, such as "  ".
        if (imageId == null) {
            binding.informationImageView.setVisible(false)
        } else {
            binding.informationImageView.setImageResource(imageId!!)
            binding.informationImageView.setVisible(true)
        }
        if (title.isNullOrBlank()) {
            binding.informationTitleTextView.setVisible(false)
        } else {
            binding.informationTitleTextView.text = title
            binding.informationTitleTextView.setVisible(true)
        }
        if (description.isNullOrBlank()) {
            binding.informationDescriptionTextView.setVisible(false)
        } else {
            binding.informationDescriptionTextView.text = description
            binding.informationDescriptionTextView.setVisible(true)
        }
        if (positiveButtonText == null) {
            binding.informationPositiveButton.setVisible(false)
        } else {
            binding.informationPositiveButton.text = positiveButtonText
            binding.informationPositiveButton.setVisible(true)
        }
        if (negativeButtonText == null) {
            binding.informationNegativeButton.setVisible(false)
        } else {
            binding.informationNegativeButton.text = negativeButtonText
            binding.informationNegativeButton.setVisible(true)
        }
        // Each listener is read at click time, so one assigned after the view exists still takes
        // effect.
        binding.informationNegativeButton.setOnClickListener { negativeButtonListener?.invoke(this) }
        binding.informationPositiveButton.setOnClickListener { positiveButtonListener?.invoke(this) }
    }

    /**
     * Passing the theme from getTheme gives the sheet the rounded-corner style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun getTheme(): Int = R.style.BottomSheetRoundedCornersTheme

    override fun dismissDialog() {
        dismiss()
    }

    /**
     * Both buttons switch together, so a listener can block repeat clicks while its work runs and
     * call enableButtons afterwards.
     */
    override fun disableButtons() {
        binding.informationNegativeButton.isEnabled = false
        binding.informationPositiveButton.isEnabled = false
    }

    override fun enableButtons() {
        binding.informationNegativeButton.isEnabled = true
        binding.informationPositiveButton.isEnabled = true
    }

    companion object {
        @JvmField
        val TAG: String = InformationBottomSheetDialog::class.java.simpleName

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            @DrawableRes imageId: Int? = null,
            title: String? = null,
            description: String? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null
        ) = InformationBottomSheetDialog().apply {
            this.imageId = imageId
            this.title = title
            this.description = description
            this.positiveButtonText = positiveButtonText
            this.negativeButtonText = negativeButtonText
        }
    }
}
