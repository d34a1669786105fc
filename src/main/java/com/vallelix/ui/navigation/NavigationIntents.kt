package com.vallelix.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The intent that opens this destination in network [networkEid]; null for destinations the
 * screens open themselves (such as [NavigateToImagesScreen]).
 */
@Suppress("UNUSED_PARAMETER")
fun NavigateTo.toIntent(context: Context, networkEid: String): Intent? = when (this) {
    is NavigateToUrl -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
    else -> null
}
