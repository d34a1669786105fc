package com.vallelix.feature.activitycontrol

import com.vallelix.viewmodel.rx.Action

sealed class LockoutAction : Action {
    /**
     * Sent again by the screen to retry after a failed load.
     */
    data class LoadStatement(val networkEid: String) : LockoutAction()

    /**
     * Both ids go to the server; the lockout lifts only after it accepts.
     */
    data class AcceptStatement(val networkEid: String, val userEid: String) : LockoutAction()

    /**
     * The user ticked or cleared the box saying the statement was read.
     */
    data class ReadStatement(val isRead: Boolean) : LockoutAction()
}
