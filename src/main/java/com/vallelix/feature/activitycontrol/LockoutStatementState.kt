package com.vallelix.feature.activitycontrol

import com.vallelix.viewmodel.rx.OneShot

/**
 * The lockout screen: the statement (or the error layout when it failed to load), the checkbox the
 * user ticks after reading it and the accept button.
 */
data class LockoutStatementState(
    val isContentLoading: Boolean,
    val showErrorLayout: Boolean,
    val error: OneShot<Throwable>,
    val content: LockoutUiModel?,
    val isStatementRead: Boolean,
    val isAcceptStatementLoading: Boolean,
    val closeActivity: OneShot<Unit>
) {
    /**
     * Accepting needs a loaded statement and the box ticked.
     */
    val isAcceptStatementButtonEnabled: Boolean
        get() = isStatementRead && content != null
}
