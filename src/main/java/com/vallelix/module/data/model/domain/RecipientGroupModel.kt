package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.RecipientGroupResponse

/** A group a message can be posted to, as the compose screens show it. */
data class RecipientGroupModel(val eid: String, val name: String)

/**
 * Keeps only the response's EID and name.
 */
fun RecipientGroupResponse.toModel(): RecipientGroupModel = RecipientGroupModel(eid, name)
