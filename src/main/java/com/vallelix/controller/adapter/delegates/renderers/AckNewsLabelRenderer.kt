/*
 * Shows or hides an acknowledgement badge for an Acknowledgeable item and fills it with a green
 * "acknowledged" or orange "to acknowledge" text, applying the chosen color either to the text or
 * to the badge background tint.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.content.Context
import android.view.View
import android.widget.TextView
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.Acknowledgeable
import nl.vallelix.partspoint.R

/**
 * Class in charge of rendering the acknowledgement label of an Acknowledgeable object
 */
class AckNewsLabelRenderer(
    private val ackNewsLabelLayout: View,
    private val ackNewsTextView: TextView,
    private val isTextOnly: Boolean? = false
) : Renderer<Acknowledgeable> {

    val context: Context = ackNewsLabelLayout.context

    override fun render(item: Acknowledgeable) {
        // The color and text below are still applied when the label is hidden.
        ackNewsLabelLayout.setVisible(item.isAcknowledgeable)

        val (color, messageId) =
            if (item.isAcknowledgedByUser) {
                context.getColorCompat(R.color.green_success) to R.string.NEWS_ITEM_BADGE_ACKNOWLEDGED
            } else {
                context.getColorCompat(R.color.orange_warning) to R.string.NEWS_ITEM_BADGE_TO_ACKNOWLEDGE
            }

        // A null isTextOnly is treated like false, so the background tint path is taken.
        if (isTextOnly == true) {
            ackNewsTextView.setTextColor(color)
        } else {
            ackNewsTextView.background.setTintCompat(color)
        }
        ackNewsTextView.setText(messageId)
    }
}
