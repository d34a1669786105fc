package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.vallelix.ui.models.HasAuthor

/**
 * The author's avatar, round, beside the header; an author without one shows the empty circle
 * of the layout.
 */
class UserAuthorAvatarRenderer<T : HasAuthor>(
    private val itemView: View,
    private val avatarImageView: ImageView,
    private val headerTextView: TextView
) : Renderer<T> {

    override fun render(item: T) {
        avatarImageView.contentDescription = item.authorName
        // Lets accessibility services read the header as the avatar's label.
        headerTextView.labelFor = avatarImageView.id
        val url = item.authorAvatarUrl
        if (url.isNullOrEmpty()) {
            // Clearing cancels any pending load for this view, so an earlier author's avatar
            // cannot arrive after this one is shown.
            Glide.with(itemView).clear(avatarImageView)
            avatarImageView.setImageDrawable(null)
        } else {
            Glide.with(itemView).load(url).circleCrop().into(avatarImageView)
        }
    }
}
