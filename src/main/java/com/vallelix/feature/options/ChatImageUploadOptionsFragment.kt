/*
 * Offers camera, gallery or cancel from an inflated layout in a bottom sheet, reports the tapped
 * one to the host activity and closes. onViewCreated wires each of the three views to select.
 * onStart asks UiUtils to expand the sheet once the dialog is showing.
 */
package com.vallelix.feature.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.util.UiUtils
import nl.vallelix.partspoint.R

/**
 * Bottom sheet asking where a chat's new picture comes from; the answer goes to the host activity,
 * which implements [ImageSelectionListener].
 */
class ChatImageUploadOptionsFragment : BottomSheetDialogFragment() {

    interface ImageSelectionListener {
        enum class Option { CAMERA, GALLERY, CANCEL }

        fun onImageSourceSelected(option: Option)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_options_chat_image, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.chatImageOptionCamera).setOnClickListener { select(ImageSelectionListener.Option.CAMERA) }
        view.findViewById<View>(R.id.chatImageOptionGallery).setOnClickListener { select(ImageSelectionListener.Option.GALLERY) }
        // Cancel is reported to the listener as an option too; it is not just a dismissal.
        view.findViewById<View>(R.id.chatImageOptionCancel).setOnClickListener { select(ImageSelectionListener.Option.CANCEL) }
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart(), which shows the dialog, so the view is already in the sheet.
        UiUtils.expandBottomSheetFragment(view)
    }

    private fun select(option: ImageSelectionListener.Option) {
        (activity as? ImageSelectionListener)?.onImageSourceSelected(option)
        // The sheet closes whether or not the host activity implements ImageSelectionListener.
        dismiss()
    }

    companion object {
        fun newInstance() = ChatImageUploadOptionsFragment()
    }
}
