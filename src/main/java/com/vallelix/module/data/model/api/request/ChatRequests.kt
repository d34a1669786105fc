/*
 * Request bodies that change a conversation: add participants as API object references, give it a
 * new title, or set its icon to an uploaded file.
 */
package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.response.ApiObjectResponse

data class AddParticipantsRequest(val participants: List<ApiObjectResponse>)

/**
 * Sent as {"EID": ..., "title": ...}, with the conversation's EID beside the new title.
 */
data class UpdateChatTitleRequest(@SerializedName("EID") val eid: String, val title: String)

/** Sets a conversation's icon to an upload. */
data class UpdateChatAvatarRequest(val icon: Icon) {
    data class Icon(@SerializedName("EID") val eid: String)
}
