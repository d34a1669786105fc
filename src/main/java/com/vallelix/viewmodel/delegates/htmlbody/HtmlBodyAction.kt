package com.vallelix.viewmodel.delegates.htmlbody

import com.vallelix.viewmodel.rx.Action

/** Taps inside an HTML body (a page's or a message's). */
sealed class HtmlBodyAction : Action {
    /**
     * messageEid may be null, and opening the image does not use it.
     */
    data class ImageClicked(val networkEid: String, val messageEid: String?, val imageUrl: String) : HtmlBodyAction()
    data class LinkClicked(val networkEid: String, val url: String) : HtmlBodyAction()
}
