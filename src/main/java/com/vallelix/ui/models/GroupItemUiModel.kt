package com.vallelix.ui.models

/** A row of a groups list; [canJoin] and [canLeave] as the server allows the signed-in user. */
data class GroupItemUiModel(
    val eid: String,
    val name: String,
    val description: String?,
    val groupType: String,
    val numMembers: Int,
    val isMember: Boolean,
    val canJoin: Boolean,
    val canLeave: Boolean
)
