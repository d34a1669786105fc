package com.vallelix.util

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import nl.vallelix.partspoint.R

object NetworkUtils {

    /**
     * Shows a snackbar saying there is no connection, with a Retry action that calls [retry]. It
     * stays until the user retries or another snackbar replaces it.
     */
    @JvmStatic
    fun showNoConnectionSnackbar(activity: Activity, retry: () -> Unit) {
        // Without a content view, nothing is shown and retry is never called.
        val contentView = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(contentView, R.string.ERROR_NO_CONNECTION, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.ACTION_RETRY) { retry() }
            .show()
    }
}
