package com.vallelix

import android.app.Application
import android.content.Context

object EnvironmentBridge {
    /**
     * Matched only against the end of the process name, so whatever comes before the colon passes.
     */
    private const val PHOENIX_PROCESS_SUFFIX = ":phoenix"

    /**
     * The restart helper runs in its own process, named after the app's with this suffix.
     */
    @JvmStatic
    fun isPhoenixProcess(context: Context): Boolean =
        Application.getProcessName()?.endsWith(PHOENIX_PROCESS_SUFFIX) ?: false
}
