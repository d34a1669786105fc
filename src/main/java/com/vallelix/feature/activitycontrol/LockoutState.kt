package com.vallelix.feature.activitycontrol

/**
 * What the app knows about the activity control lockout of the active user, kept by
 * [LockoutRepository].
 */
data class LockoutState(
    val pushState: PushState,
    val dailyUsageExceed: Boolean,
    val activityStatementAccepted: Boolean
) {
    /**
     * Whether the lockout screen may be pushed, set by [LockoutLifecycleCallbacks] from what is on
     * screen.
     */
    enum class PushState {
        /** No screen resumed since the app came to the foreground or the lockout was reset. */
        UNKNOWN,

        /** Another screen of the app is in front: the lockout screen can be opened over it. */
        INACTIVE,

        /** The lockout screen is in front: opening it again hands it the latest ids. */
        ACTIVE,

        /** The statement was just accepted and the lockout screen is leaving. */
        REDIRECT
    }
}
