@file:JvmName("ModelExtensions")

package com.vallelix.module.data.model

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.GroupType

/** A plain group, not one of the network's organisation (business units, departments). */
fun GroupResponse.isBasicGroup(): Boolean = GroupType.parse(groupType) == GroupType.BASIC

/** The group as a recipient of a message, with the signed-in user's role and permissions in it. */
fun GroupResponse.toRecipientGroup(): RecipientGroupResponse = RecipientGroupResponse(
    eid = eid,
    name = name,
    groupType = groupType,
    parent = parent,
    emblemThumbnailUrl = emblemThumbnailUrl,
    user = endUserMetadata?.let { RecipientGroupResponse.User(it.permissions, it.role) }
)
