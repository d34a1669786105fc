package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.InteractionsUiModel
import nl.vallelix.partspoint.R

/**
 * The footer of a tile: the like button (selected when the user likes it) and the counters of
 * likes, comments and the tile's own count; a zero counter is hidden, and so are the counters'
 * row when all are.
 */
class InteractionRenderer(
    private val messageFooterView: View,
    private val likeImageButton: View,
    private val countersLikesTextView: TextView,
    private val countersCommentsTextView: TextView,
    private val countersExtrasTextView: TextView,
    private val counterExtrasSeparatorView: View,
    private val counterLikesSeparatorView: View,
    private val messageCountersView: View,
) : Renderer<InteractionsUiModel> {

    /**
     * Resources are read once, at construction.
     */
    private val resources = messageFooterView.resources

    override fun render(item: InteractionsUiModel) {
        messageFooterView.setVisible(true)
        likeImageButton.isSelected = item.isLiked
        // counter returns whether its view is shown.
        val extras = counter(countersExtrasTextView, R.plurals.COUNTER_VOTES, item.extraCount)
        val likes = counter(countersLikesTextView, R.plurals.COUNTER_LIKES, item.numLikes)
        val comments = counter(countersCommentsTextView, R.plurals.COUNTER_COMMENTS, item.numComments)
        // Each separator shows only with counters on both sides. E.g. extras 3, likes 0, comments
        // 2 shows the extras separator and hides the likes one.
        counterExtrasSeparatorView.setVisible(extras && (likes || comments))
        counterLikesSeparatorView.setVisible(likes && comments)
        messageCountersView.setVisible(extras || likes || comments)
    }

    private fun counter(view: TextView, plural: Int, count: Int): Boolean {
        // count is passed twice: once to pick the plural form, once as its format argument. The
        // text is set even when zero hides it.
        view.text = resources.getQuantityString(plural, count, count)
        view.setVisible(count > 0)
        return count > 0
    }
}
