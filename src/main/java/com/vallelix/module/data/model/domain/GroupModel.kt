package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.GroupResponse

/** A group as the app shows it; [role] null when the signed-in user is not a member. */
data class GroupModel(
    val eid: String,
    val networkEid: String?,
    val name: String,
    val description: String?,
    val groupType: String?,
    val numMembers: Int,
    val role: String?,
    val permissions: List<String>,
    val receiveMobileNotifications: Boolean
)

/**
 * Without end-user metadata the user reads as a non-member. That means no role and no permissions,
 * but mobile notifications stay on.
 */
fun GroupResponse.toModel(): GroupModel = GroupModel(
    eid = eid,
    networkEid = network,
    name = name,
    description = description,
    groupType = groupType,
    numMembers = numMembers,
    role = endUserMetadata?.role,
    permissions = endUserMetadata?.permissions.orEmpty(),
    receiveMobileNotifications = endUserMetadata?.receiveMobileNotifications ?: true
)
