package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** Users show their full name; groups and the network their name. */
fun MessageResponse.Recipient.toModel(): RecipientModel =
    RecipientModel(
        eid = eid,
        type = when (type) {
            "user" -> RecipientModel.Type.USER
            "group" -> RecipientModel.Type.GROUP
            "network" -> RecipientModel.Type.NETWORK
            else -> RecipientModel.Type.UNKNOWN
        },
        name = fullName ?: name,
        parentName = parent?.name,
        isDeleted = deleted || userState.equals("deleted", ignoreCase = true),
        avatarUrl = avatarThumbnailUrl,
        groupType = groupType?.let { GroupType.parse(it) }
    )

/** A missing answer is UNSPECIFIED. */
fun MessageResponse.RsvpStatus?.fromLegacy(): HasEventModel.EventResponse =
    when (this) {
        // Each status maps one to one. toMessageRsvpStatus is the inverse, so change both
        // together.
        MessageResponse.RsvpStatus.ATTENDING -> HasEventModel.EventResponse.ATTEND
        MessageResponse.RsvpStatus.MAYBE -> HasEventModel.EventResponse.MAYBE
        MessageResponse.RsvpStatus.NOT_ATTENDING -> HasEventModel.EventResponse.DECLINE
        MessageResponse.RsvpStatus.NO_RESPONSE, null -> HasEventModel.EventResponse.UNSPECIFIED
    }

/**
 * The model of a message by its `messageType`; null for a type without one (tasks, files) and for
 * an event message that carries no event.
 */
fun MessageResponse.toMessageModel(): MessageModel? =
    when (MessageModel.Type.fromLegacy(messageType)) {
        // The model is picked by messageType alone. The message's other fields are not checked
        // against it.
        MessageModel.Type.UPDATE -> UpdateModel.fromLegacyMessage(this)
        MessageModel.Type.NEWS -> NewsModel.fromLegacyMessage(this)
        MessageModel.Type.POLL -> PollModel.fromLegacyMessage(this)
        // An event message without its event gives null instead of an EventModel lacking one.
        MessageModel.Type.EVENT -> event?.let { EventModel.fromLegacyMessage(this) }
        MessageModel.Type.APP_UPDATE -> AppUpdateModel.fromLegacyMessage(this)
        MessageModel.Type.COMMENT -> CommentModel.fromLegacyMessage(this)
        // Tasks and unknown types have no model here, so callers of toMessageModel must handle
        // null.
        MessageModel.Type.TASK, MessageModel.Type.UNKNOWN -> null
    }
