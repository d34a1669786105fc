package com.vallelix.controller.adapter.delegates.renderers

import android.widget.TextView
import com.vallelix.extensions.setVisible

/** Whom a message was sent to ("Sales, Support and 2 more"); hidden when there is no badge. */
class RecipientRenderer(private val recipientLabelTextView: TextView) : Renderer<String?> {

    override fun render(item: String?) {
        recipientLabelTextView.text = item
        // Null, empty or blank text hides the label.
        recipientLabelTextView.setVisible(!item.isNullOrBlank())
    }
}
