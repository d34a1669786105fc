package com.vallelix.error

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.util.Logger
import java.io.IOException
import nl.vallelix.partspoint.R

/**
 * Tells the user that something failed, in the same words across the screens.
 */
object ErrorHandler {

    private const val TAG = "ErrorHandler"

    /**
     * Shows a short note: the no-connection text when the server could not be reached, a generic
     * text for any other failure. The error is logged either way.
     */
    @JvmStatic
    fun handleError(context: Context, throwable: Throwable) {
        // Every error is logged, including those the user only sees as a connection note.
        Logger.reportWarning(TAG, cause = throwable)
        // A bare IOException, such as a timeout or a failed host lookup, counts as no connection
        // too.
        val message = if (isNoConnection(throwable)) R.string.ERROR_NO_CONNECTION else R.string.ERROR_GENERIC
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the no-connection text on the screen with a retry action that calls [retry]. It stays
     * until the user retries or dismisses it, or another message replaces it.
     */
    @JvmStatic
    fun handleNoConnectionError(activity: Activity, retry: () -> Unit) {
        // The content frame exists in every activity; Snackbar walks up from it to find its
        // parent.
        val root = activity.findViewById<View>(android.R.id.content)
        Snackbar.make(root, R.string.ERROR_NO_CONNECTION, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.ACTION_RETRY) { retry() }
            .show()
    }

    /**
     * An ApiError with any other code gets the generic text.
     */
    private fun isNoConnection(throwable: Throwable): Boolean =
        (throwable is ApiError && throwable.code == ApiError.Code.NO_CONNECTION) || throwable is IOException
}
