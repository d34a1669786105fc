package com.vallelix.module.data.model.domain

/**
 * A recipient of a message: a user, a group (with its [groupType] and [parentName]) or the whole
 * network.
 */
data class RecipientModel(
    val eid: String,
    val type: Type,
    val name: String?,
    val parentName: String?,
    val isDeleted: Boolean,
    val avatarUrl: String? = null,
    val groupType: GroupType? = null
) {
    /**
     * UNKNOWN stands for a recipient that is neither a user, a group nor the network.
     */
    enum class Type { USER, GROUP, NETWORK, UNKNOWN }
}
