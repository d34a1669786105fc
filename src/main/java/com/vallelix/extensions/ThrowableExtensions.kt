package com.vallelix.extensions

import com.vallelix.util.Logger

/** Reports the failure as a warning under [tag], for code that goes on to rethrow or recover. */
fun Throwable.logOrReport(tag: String) {
    // The message may be null; it is passed on as is.
    Logger.reportWarning(tag, message, this)
}
