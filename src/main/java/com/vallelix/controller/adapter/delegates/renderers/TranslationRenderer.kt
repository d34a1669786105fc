/*
 * Fills the translation block of a news tile from item.translation and shows or hides the whole
 * layout with it. When a translation exists, the title, the HTML body (parsed in compact mode) and
 * the source-language label are set, and the body borrows the original text's link colors.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.NewsTileUiModel
import nl.vallelix.partspoint.R

/**
 * A news item's translation under its original text ([messageBodyView]), set apart by a line and
 * labelled with the source language; hidden while the item is not translated.
 */
class TranslationRenderer(
    private val translationBodyView: TextView,
    private val translationTitleView: TextView,
    private val translationLineView: View,
    private val messageBodyView: TextView,
    private val translationLayout: View,
    private val translationLabelView: TextView
) : Renderer<NewsTileUiModel> {

    override fun render(item: NewsTileUiModel) {
        val translation = item.translation
        translationLayout.setVisible(translation != null)
        // The divider reads messageBodyView's visibility at this moment, so the original body must
        // already be rendered for this item before this renderer runs, or the divider follows the
        // previous item's state.
        translationLineView.setVisible(translation != null && messageBodyView.visibility == View.VISIBLE)
        if (translation == null) return

        translationTitleView.text = translation.title
        translationTitleView.setVisible(!translation.title.isNullOrBlank())
        translationBodyView.setLinkTextColor(messageBodyView.linkTextColors)
        translationBodyView.text = HtmlCompat.fromHtml(translation.body, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // With a source language the label is TRANSLATION_LABEL_FROM formatted with it; without
        // one it is the plain TRANSLATION_LABEL.
        translationLabelView.text = translation.sourceLanguage
            ?.let { translationLabelView.context.getString(R.string.TRANSLATION_LABEL_FROM, it) }
            ?: translationLabelView.context.getString(R.string.TRANSLATION_LABEL)
    }
}
