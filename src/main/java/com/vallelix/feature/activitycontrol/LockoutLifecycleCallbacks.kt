package com.vallelix.feature.activitycontrol

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps [LockoutState.pushState] in step with the screen in front: each resumed activity sets it,
 * ACTIVE for [LockoutActivity] and INACTIVE for any other. Until a screen resumes after the app
 * comes to the foreground (the repository is reset when it goes to the background) the state stays
 * UNKNOWN, so no lockout is opened before the app shows anything.
 */
class LockoutLifecycleCallbacks(
    private val lockoutRepository: LockoutRepository
) : Application.ActivityLifecycleCallbacks {

    /**
     * Only resumes are tracked, so pausing leaves the state as it was until the next screen
     * resumes; subclasses of LockoutActivity also count as ACTIVE.
     */
    override fun onActivityResumed(activity: Activity) {
        lockoutRepository.setPushState(
            if (activity is LockoutActivity) LockoutState.PushState.ACTIVE else LockoutState.PushState.INACTIVE
        )
    }

    /**
     * The other callbacks leave the push state alone.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
