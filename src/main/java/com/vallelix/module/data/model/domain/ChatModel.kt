package com.vallelix.module.data.model.domain

/** A conversation: one-on-one ([ChatDetails.Single]) or a group with its own title and icon. */
data class ChatModel(
    val eid: String,
    val started: String?,
    val lastUpdated: String?,
    val numUnreadMessages: Int,
    val details: ChatDetails,
    val participants: List<UserModel>
) {
    /**
     * Single carries no data of its own. A Group's title and icon may both be null.
     */
    sealed class ChatDetails {
        object Single : ChatDetails()

        data class Group(val title: String?, val iconThumbnailUrl: String?, val numParticipants: Int) : ChatDetails()
    }
}
