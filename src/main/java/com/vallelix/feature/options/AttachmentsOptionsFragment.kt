/*
 * Shows the attachment choices given to newInstance as a vertical list of text rows in a bottom
 * sheet, then reports a tapped row to the host activity and closes. Each option becomes a title,
 * an enabled flag and a click action. Those triples go to optionsList, which
 * NewsCoverOptionsFragment also uses to build its rows.
 */
package com.vallelix.feature.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.util.argument

/** A bottom sheet of the ways to attach a file; the choice goes to the hosting activity's [Listener]. */
class AttachmentsOptionsFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onAttachmentOptionSelected(option: AttachmentOption)
    }

    private var options: ArrayList<AttachmentOption> by argument()

    /**
     * Only VideoGallery carries an enabled flag, so every other option is built as an enabled row.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        optionsList(inflater, options.map { option ->
            Triple(option.title, (option as? AttachmentOption.VideoGallery)?.isEnabled ?: true) {
                (activity as? Listener)?.onAttachmentOptionSelected(option)
                // Runs whether or not the host activity implements Listener; without it, the
                // choice is dropped and the sheet still closes.
                dismiss()
            }
        })

    companion object {
        fun newInstance(options: List<AttachmentOption>) = AttachmentsOptionsFragment().apply { this.options = ArrayList(options) }
    }
}

/** The rows of an options sheet: a text per option (title, enabled, on click). */
internal fun optionsList(inflater: LayoutInflater, rows: List<Triple<Int, Boolean, () -> Unit>>): View =
    LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        // Converts 16 dp to pixels: at density 2.0 this is 32, and at 1.5 it is 24, with toInt
        // truncating fractions.
        val padding = (16 * resources.displayMetrics.density).toInt()
        rows.forEach { (title, isEnabled, onClick) ->
            addView(TextView(context).apply {
                setText(title)
                setPadding(padding, padding, padding, padding)
                // A disabled row is dimmed to 40% opacity and doesn't run its click action.
                this.isEnabled = isEnabled
                alpha = if (isEnabled) 1f else 0.4f
                setOnClickListener { onClick() }
            })
        }
    }
