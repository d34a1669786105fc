// Stand-in for React Native's instance manager (com.facebook.react.ReactInstanceManager), not served here: only the members this app calls.
package com.facebook.react

import android.app.Activity

/**
 * The React Native engine. No JavaScript runs here: it only records whether its context was made,
 * and the host lifecycle calls do nothing.
 */
class ReactInstanceManager {
    @Volatile
    var hasReactContext = false
        private set

    /** Makes the context afresh; here that only marks it as made. */
    fun recreateReactContextInBackground() {
        // Immediate here; React Native builds it asynchronously.
        hasReactContext = true
    }

    @Suppress("UNUSED_PARAMETER")
    fun onHostResume(activity: Activity) {}

    @Suppress("UNUSED_PARAMETER")
    fun onHostPause(activity: Activity) {}

    @Suppress("UNUSED_PARAMETER")
    fun onHostDestroy(activity: Activity) {}
}
