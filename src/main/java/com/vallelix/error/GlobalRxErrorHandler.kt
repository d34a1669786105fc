package com.vallelix.error

import com.vallelix.util.Logger
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer
import java.io.IOException

/**
 * Receives the errors no subscriber handled. Network and interruption errors of streams that
 * were already disposed are only logged; a programming error goes to the thread's uncaught
 * exception handler, as it would without this handler.
 */
class GlobalRxErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // RxJava wraps errors that arrive after disposal; the real cause decides the branch, and a
        // wrapper without a cause is judged as itself.
        val cause = if (error is UndeliverableException) error.cause ?: error else error
        // Null, argument and state errors point to a bug and are passed on so they still crash;
        // everything else is only logged.
        when (cause) {
            is IOException, is InterruptedException -> Logger.reportWarning(TAG, "Undeliverable error", cause)
            is NullPointerException, is IllegalArgumentException, is IllegalStateException ->
                Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, cause) }
            else -> Logger.reportWarning(TAG, "Unhandled Rx error", cause)
        }
    }

    companion object {
        private const val TAG = "GlobalRxErrorHandler"
    }
}
