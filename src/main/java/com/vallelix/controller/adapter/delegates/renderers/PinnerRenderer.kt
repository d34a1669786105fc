package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.HasPinner

/** Who pinned the message, above it; hidden when it is not pinned. */
class PinnerRenderer(
    private val viewPinnerInfo: View,
    private val pinnerNameTextView: TextView,
    private val pinMoreIcon: View
) : Renderer<HasPinner> {

    override fun render(item: HasPinner) {
        pinnerNameTextView.text = item.pinnerName
        // A null name hides the pinner line.
        viewPinnerInfo.setVisible(item.pinnerName != null)
    }

    /** Shows or hides the icon that opens the other pinned messages. */
    fun isMoreIconVisible(visible: Boolean) {
        // render leaves this icon as it was. Only this method changes it.
        pinMoreIcon.setVisible(visible)
    }
}
