// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), not served here: only the members this app calls.
package com.google.firebase.crashlytics

import java.util.concurrent.ConcurrentHashMap

/** Crash reporting without a backend: it keeps the custom keys it is given, and nothing is sent. */
class FirebaseCrashlytics private constructor() {
    private val customKeys = ConcurrentHashMap<String, String>()

    /** The custom keys set so far, each value as text. */
    val keys: Map<String, String> get() = HashMap(customKeys)

    /** Nothing is collected or sent here, so this has no effect. */
    @Suppress("UNUSED_PARAMETER")
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    /** A later value for the same key replaces the earlier one. */
    fun setCustomKey(key: String, value: Any?) {
        customKeys[key] = value.toString()
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
