/*
 * Once registered for the application's activity lifecycle callbacks, it writes one debug line for
 * each step of every activity, naming the activity's class and the step.
 */
package com.vallelix.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Logs each activity's lifecycle steps, to follow navigation in logcat.
 */
class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    /**
     * Uses the simple class name, so activities with the same name in different packages log
     * alike.
     */
    private fun log(activity: Activity, step: String) {
        Log.d(TAG, "${activity.javaClass.simpleName} $step")
    }

    /**
     * Each callback only logs; none touches the activity or its saved state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")
    override fun onActivityStarted(activity: Activity) = log(activity, "started")
    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")
    override fun onActivityPaused(activity: Activity) = log(activity, "paused")
    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = log(activity, "saving state")
    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")

    companion object {
        // Every line shares this tag, so logcat can be filtered by it.
        private const val TAG = "ActivityLifecycle"
    }
}
