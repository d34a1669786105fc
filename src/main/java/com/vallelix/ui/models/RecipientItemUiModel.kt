package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.RecipientModel

/** A row of a message's recipients: a user, a group (with its parent's name) or the network. */
data class RecipientItemUiModel(
    override val eid: String,
    val type: RecipientModel.Type,
    val name: String,
    val description: String?,
    val avatarUrl: String?,
    val isDeleted: Boolean
) : Message
