/*
 * Rebuilds the attachment rows from scratch on each render. It clears attachmentsLayout and adds
 * one plain TextView per attachment, and a slider adds one row per image it holds. Each row's tap
 * calls the matching callback, and slider rows pass the image's index within the slider. container
 * is used only for its context, to build the rows.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.HasAttachments

/**
 * A message's attachments, one row each (its file name) in [attachmentsLayout], shown only when
 * there are any. Tapping a row gives the attachment to [onAttachmentClick]; a row of a slider gives
 * the slider and the image's position to [onSliderClick].
 */
class AttachmentRenderer(
    private val container: ViewGroup,
    private val attachmentsLayout: View,
    private val onAttachmentClick: (AttachmentUiModel?) -> Unit = {},
    private val onSliderClick: (AttachmentUiModel.Slider, Int) -> Unit = { _, _ -> }
) : Renderer<HasAttachments> {

    override fun render(item: HasAttachments) {
        // If attachmentsLayout is not a ViewGroup, render returns without changing anything,
        // visibility included.
        val rows = attachmentsLayout as? ViewGroup ?: return
        // Clearing first keeps rows from piling up when a recycled view is rendered again.
        rows.removeAllViews()
        item.attachments.forEach { attachment ->
            when (attachment) {
                is AttachmentUiModel.Slider -> attachment.attachments.forEachIndexed { position, image ->
                    rows.addView(row(image.name ?: image.url) { onSliderClick(attachment, position) })
                }
                is AttachmentUiModel.Image -> rows.addView(row(attachment.name ?: attachment.url) { onAttachmentClick(attachment) })
                is AttachmentUiModel.Video -> rows.addView(row(attachment.name ?: attachment.url) { onAttachmentClick(attachment) })
                is AttachmentUiModel.File -> rows.addView(row(attachment.name ?: attachment.url) { onAttachmentClick(attachment) })
                is AttachmentUiModel.Url -> rows.addView(row(attachment.url) { onAttachmentClick(attachment) })
            }
        }
        rows.setVisible(item.attachments.isNotEmpty())
    }

    private fun row(name: String, onClick: () -> Unit): TextView =
        TextView(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = name
            // PADDING is applied as raw pixels, so the gap's physical size depends on screen
            // density.
            setPadding(0, PADDING, 0, PADDING)
            setOnClickListener { onClick() }
        }

    private companion object {
        const val PADDING = 12
    }
}
