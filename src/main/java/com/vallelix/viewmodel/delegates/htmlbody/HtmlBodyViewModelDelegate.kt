package com.vallelix.viewmodel.delegates.htmlbody

import com.vallelix.viewmodel.rx.Action

/** What a screen showing an HTML body tells its view model. */
interface HtmlBodyViewModelDelegate {
    fun onImageClicked(networkEid: String, messageEid: String?, imageUrl: String)
    fun onLinkClicked(networkEid: String, url: String)

    /** Turns the taps into [HtmlBodyAction]s posted through the view model set with [setPostAction]. */
    class Impl : HtmlBodyViewModelDelegate {
        // Taps are dropped until setPostAction is called.
        private var postAction: (Action) -> Unit = {}

        // A later call replaces the earlier target, so only the last one gets taps.
        fun setPostAction(postAction: (Action) -> Unit) {
            this.postAction = postAction
        }

        override fun onImageClicked(networkEid: String, messageEid: String?, imageUrl: String) =
            postAction(HtmlBodyAction.ImageClicked(networkEid, messageEid, imageUrl))

        override fun onLinkClicked(networkEid: String, url: String) = postAction(HtmlBodyAction.LinkClicked(networkEid, url))
    }
}
