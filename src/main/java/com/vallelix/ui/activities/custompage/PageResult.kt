/*
 * Holds the two outcomes of a custom page load: the failure, or the page's body, icon and title.
 */
package com.vallelix.ui.activities.custompage

import com.vallelix.viewmodel.rx.Result

sealed class PageResult : Result {
    data class PageLoadingError(val error: Throwable) : PageResult()
    data class PageLoaded(val body: String, val icon: String, val title: String) : PageResult()
}
