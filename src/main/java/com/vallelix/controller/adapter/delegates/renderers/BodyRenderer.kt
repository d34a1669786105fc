/*
 * Turns a message body into a spannable: HTML goes through HtmlCompat, and plain text gets its web
 * links added by Linkify. When urlClickListener is set, each URLSpan is swapped for one that hands
 * its URL to the listener. The read-more view is optional and is shown only when the body is
 * marked too long.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.toSpannable
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.HasBody
import com.vallelix.ui.models.Message

/**
 * A message's text: HTML rendered, plain text with its links made tappable ([urlClickListener]);
 * a text too long for a tile shows the "read more" view, which opens the message.
 */
class BodyRenderer(
    private val messageBodyView: TextView,
    private val messageReadMoreView: TextView?,
    @Suppress("unused") private val userClickListener: (String) -> Unit = {},
    private val messageClickListener: (Message) -> Unit = {},
    private val urlClickListener: ((String) -> Unit)? = null
) : Renderer<HasBody> {

    override fun render(item: HasBody) {
        val body = item.body
        val text = if (body.isHtml) {
            HtmlCompat.fromHtml(body.displayText, HtmlCompat.FROM_HTML_MODE_COMPACT).toSpannable()
        } else {
            body.displayText.toSpannable().also { Linkify.addLinks(it, Linkify.WEB_URLS) }
        }
        // Spans are fetched first and then replaced one by one at the same start and end, so each
        // link keeps its range. With no listener, the spans keep their default URLSpan behavior.
        urlClickListener?.let { listener ->
            text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(object : URLSpan(span.url) {
                    override fun onClick(widget: android.view.View) = listener(url)
                }, start, end, 0)
            }
        }
        messageBodyView.text = text
        // Without LinkMovementMethod, the spans' onClick would not fire on taps.
        messageBodyView.movementMethod = LinkMovementMethod.getInstance()
        messageBodyView.setVisible(body.displayText.isNotBlank())
        messageReadMoreView?.let { readMore ->
            readMore.setVisible(body.isTooLong)
            readMore.setOnClickListener { messageClickListener(item) }
        }
    }
}
