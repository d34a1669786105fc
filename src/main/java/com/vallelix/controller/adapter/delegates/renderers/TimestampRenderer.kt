package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.HasPoll
import com.vallelix.ui.models.HasTimestamp
import com.vallelix.util.DateUtil

/**
 * When the message was posted ("May 1, 2024 10:00 AM"), "edited" after it when it was, and for a
 * poll that ended "ended"; views a layout lacks are passed as null.
 */
class TimestampRenderer(
    private val messageTimestampTextView: TextView,
    private val isEditedTextView: View,
    private val isEditedDividerTextView: View,
    private val messageTimestampImageView: View? = null,
    private val isEndedDividerTextView: View? = null,
    private val isEndedTextView: View? = null,
    @Suppress("unused") private val dateUtil: DateUtil,
) : Renderer<HasTimestamp> {

    override fun render(item: HasTimestamp) {
        val time = item.timestamp
        // A null timestamp clears the text, so no earlier value stays behind.
        messageTimestampTextView.text = time?.let {
            "${DateUtil.DATE_FORMAT_LOCALIZED.format(it)} ${DateUtil.TIME_FORMAT_LOCALIZED.format(it)}"
        }
        // The optional image is always hidden here.
        messageTimestampImageView?.setVisible(false)
        isEditedTextView.setVisible(item.isEdited)
        isEditedDividerTextView.setVisible(item.isEdited)
        // Only items that are also HasPoll can show "ended". Any other item counts as not ended.
        val ended = (item as? HasPoll)?.isEnded ?: false
        isEndedTextView?.setVisible(ended)
        isEndedDividerTextView?.setVisible(ended)
    }
}
