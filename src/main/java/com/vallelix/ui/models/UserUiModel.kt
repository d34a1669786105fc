package com.vallelix.ui.models

/** A user row of a user list or picker; [isOnline] and [isDnd] show the user's presence. */
data class UserUiModel(
    override val eid: String,
    val name: String,
    val avatarUrl: String?,
    val description: String? = null,
    val isOnline: Boolean = false,
    val isDnd: Boolean = false
) : Message
