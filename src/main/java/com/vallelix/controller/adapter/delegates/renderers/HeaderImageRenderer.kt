package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.ImageView
import com.vallelix.api.GlideApp
import com.vallelix.extensions.setVisible

/** A news item's header image above its content; hidden when the item has none. */
class HeaderImageRenderer(
    private val rootView: View,
    private val headerImageView: ImageView
) : Renderer<String?> {

    override fun render(item: String?) {
        headerImageView.setVisible(item != null)
        if (item == null) {
            // Clearing cancels any pending load and drops the image a recycled view showed before.
            GlideApp.with(rootView).clear(headerImageView)
        } else {
            GlideApp.with(rootView).load(item).centerCrop().into(headerImageView)
        }
    }
}
