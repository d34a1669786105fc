package com.vallelix.util

import android.util.Log

/**
 * Logs to logcat under a tag; reports are warnings with their cause.
 */
class Logger {
    var tag: String = "Vallelix"

    fun debug(message: String) {
        Log.d(tag, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    fun report(message: String? = null, throwable: Throwable? = null) {
        reportWarning(tag, message, throwable)
    }

    /**
     * Reports a message with the values that explain it, e.g. which of several inputs were present.
     */
    fun reportWithParams(message: String, vararg params: Any?) {
        // contentToString lists the params with nulls included, e.g. "[a, null, 3]".
        reportWarning(tag, message + " " + params.contentToString())
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun reportWarning(tag: String, message: String? = null, cause: Throwable? = null) {
            // Without a message the cause's message is logged, or an empty text when neither is
            // given.
            Log.w(tag, message ?: cause?.message.orEmpty(), cause)
        }
    }
}
