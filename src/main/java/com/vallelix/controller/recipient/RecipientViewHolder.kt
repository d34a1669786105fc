package com.vallelix.controller.recipient

import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.usecase.IconStringProvider

/**
 * One entry of the recipient picker: the network, a parent entry that opens a list of groups of
 * one kind, or a group. Parent entries are named after their group type.
 */
class RecipientViewHolder(
    val type: Type,
    recipientGroupResponse: RecipientGroupResponse?,
    val messageType: MessageModel.Type,
    groupTypes: List<GroupTypeResponse>,
    recipientsStringProvider: RecipientsStringProvider,
    iconStringProvider: IconStringProvider
) {
    /**
     * [groupTypeId] is the name of the group type the entry stands for; [recipientType] the API's
     * recipient type of what is posted to it.
     */
    enum class Type(val groupTypeId: String, val recipientType: String) {
        /**
         * With no group, this entry looks up the name of an empty id. Unless a group type has that
         * name, it falls back to the app's plural name for groups.
         */
        NONE("", ""),
        NETWORK("network", "network"),
        BUSINESS_UNITS_PARENT("business_unit", "group"),
        DEPARTMENTS_PARENT("department", "group"),
        GROUPS_PARENT("basic", "group"),
        /**
         * Parents and their children share groupTypeId and recipientType. Only the constant itself
         * tells them apart.
         */
        BUSINESS_UNIT("business_unit", "group"),
        BUSINESS_UNIT_WITH_CHILDREN("business_unit", "group"),
        DEPARTMENT("department", "group"),
        GROUP("basic", "group")
    }

    var recipientEid: String? = recipientGroupResponse?.eid
    /**
     * A group's own name wins. Parent and network entries have no group, so they take the plural
     * name of their group type.
     */
    val name: String = recipientGroupResponse?.name ?: recipientsStringProvider.getGroupTypeName(type.groupTypeId, groupTypes)
    val parentName: String? = null
    /**
     * The group's own emblem thumbnail, else its default one. Null for entries without a group.
     */
    val iconUrl: String? = recipientGroupResponse?.emblemThumbnailUrl ?: recipientGroupResponse?.defaultEmblemThumbnailUrl
    val iconText: String = if (type == Type.NETWORK) iconStringProvider.network else iconStringProvider.users
}
