package com.vallelix.usecase

import com.vallelix.feature.activitycontrol.LockoutState

/**
 * The lockout of the active user in the active network, as the app start acts on it.
 */
data class LockoutModel(
    val networkEid: String,
    val userEid: String,
    val pushState: LockoutState.PushState,
    val isUserLockedOut: Boolean
)
