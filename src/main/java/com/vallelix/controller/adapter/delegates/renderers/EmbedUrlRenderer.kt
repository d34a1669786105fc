/*
 * Rebuilds the preview on each call. Old views are removed, then the title, description and
 * address each become a TextView, in that order, with nulls and blank values skipped. The layout
 * is made visible even when no line remains.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vallelix.module.data.model.domain.EmbedUrlModel

/** Shows a link preview's title, description and address in [embedLayout], inside [container]. */
class EmbedUrlRenderer(private val container: View, private val embedLayout: LinearLayout) {

    fun render(embed: EmbedUrlModel) {
        embedLayout.removeAllViews()
        listOfNotNull(embed.title, embed.description, embed.url).filter { it.isNotBlank() }.forEach { line ->
            embedLayout.addView(TextView(container.context).apply { text = line })
        }
        embedLayout.visibility = View.VISIBLE
    }
}
