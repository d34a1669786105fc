/*
 * Renders the author name as a SpannableString with a bold span over the whole name. When the item
 * has an author eid and the author is not ANONYMIZED, a ClickableSpan over the same range passes
 * that eid to userClickListener on tap. An author with a null eid, or an anonymized one, gets bold
 * text only.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.HasAuthor
import com.vallelix.ui.models.Message

/**
 * The header of a message tile: the author's name in bold, which opens the author (through
 * [userClickListener]) unless the author is anonymized.
 */
class TileHeaderRenderer<T : HasAuthor>(
    private val messageHeaderTextView: TextView,
    private val userClickListener: (String) -> Unit = {},
    @Suppress("unused") private val recipientsClickListener: (Message) -> Unit = {}
) : Renderer<T> {

    override fun render(item: T) {
        val name = SpannableString(item.authorName)
        name.setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val authorEid = item.authorEid
        if (authorEid != null && item.authorState != AuthorState.ANONYMIZED) {
            name.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = userClickListener(authorEid)
            }, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod, so the
            // method is set together with the span; without it the name would ignore clicks.
            messageHeaderTextView.movementMethod = LinkMovementMethod.getInstance()
        }
        messageHeaderTextView.text = name
    }
}
