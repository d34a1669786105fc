package com.vallelix.feature.activitycontrol

import com.vallelix.module.data.model.domain.ActivityControlStatementModel
import com.vallelix.viewmodel.rx.Result

sealed class LockoutResult : Result {
    /**
     * Turns on the loading flag, which stays on until ContentLoadingFinished, not until
     * ContentLoaded.
     */
    object ContentLoadingStarted : LockoutResult()

    data class ContentLoaded(val statement: ActivityControlStatementModel) : LockoutResult()

    /**
     * The statement could not be loaded; the screen offers a retry.
     */
    data class ContentError(val error: Throwable) : LockoutResult()

    object ContentLoadingFinished : LockoutResult()

    object StatementAcceptanceLoadingStarted : LockoutResult()

    object StatementAccepted : LockoutResult()

    /**
     * Accepting failed; the statement stays on screen so the user can try again.
     */
    data class Error(val error: Throwable) : LockoutResult()

    object StatementAcceptanceLoadingFinished : LockoutResult()

    /**
     * The checkbox state; accepting needs this true and a loaded statement.
     */
    data class StatementRead(val isRead: Boolean) : LockoutResult()
}
