/*
 * Defines the single action that requests a network's custom page, optionally naming the page.
 */
package com.vallelix.ui.activities.custompage

import com.vallelix.viewmodel.rx.Action

sealed class PageAction : Action {
    data class LoadCustomPage(val networkEid: String, val pageEid: String? = null) : PageAction()
}
