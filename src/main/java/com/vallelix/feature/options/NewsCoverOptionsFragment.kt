/*
 * Builds a bottom sheet of cover choices with the shared optionsList helper and reports the tapped
 * one to the host activity before closing. The delete row appears only when newInstance was given
 * isDeleteEnabled = true.
 */
package com.vallelix.feature.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.util.argument
import nl.vallelix.partspoint.R

/** A bottom sheet to take, pick or remove a news item's cover; the choice goes to the hosting activity's [Listener]. */
class NewsCoverOptionsFragment : BottomSheetDialogFragment() {

    interface Listener {
        enum class CoverOption { CAMERA, GALLERY, DELETE }

        fun onNewsCoverOptionSelected(option: CoverOption)
    }

    private var isDeleteEnabled: Boolean by argument()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val titles = mapOf(
            Listener.CoverOption.CAMERA to R.string.COMPOSE_TAKE_PHOTO,
            Listener.CoverOption.GALLERY to R.string.COMPOSE_ADD_IMAGE,
            Listener.CoverOption.DELETE to R.string.NEWS_COMPOSE_OPTION_REMOVE_COVER
        )
        // Keeps the enum's order; with isDeleteEnabled false only CAMERA and GALLERY remain, so
        // the sheet has two rows.
        val options = Listener.CoverOption.values().filter { it != Listener.CoverOption.DELETE || isDeleteEnabled }
        // getValue throws for an option missing from titles, so each CoverOption needs an entry
        // there; every row here is enabled.
        return optionsList(inflater, options.map { option ->
            Triple(titles.getValue(option), true) {
                (activity as? Listener)?.onNewsCoverOptionSelected(option)
                dismiss()
            }
        })
    }

    companion object {
        fun newInstance(isDeleteEnabled: Boolean) = NewsCoverOptionsFragment().apply { this.isDeleteEnabled = isDeleteEnabled }
    }
}
