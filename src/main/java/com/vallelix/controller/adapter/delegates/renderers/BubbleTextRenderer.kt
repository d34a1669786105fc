package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.setVisible

/** A short text in a bubble above a tile; no text hides the bubble. */
class BubbleTextRenderer(
    private val bubbleContainerLinearLayout: View,
    private val bubbleTitleTextView: TextView
) : Renderer<String?> {

    override fun render(item: String?) {
        bubbleTitleTextView.text = item
        // Null, empty or whitespace-only text hides the bubble.
        bubbleContainerLinearLayout.setVisible(!item.isNullOrBlank())
    }
}
