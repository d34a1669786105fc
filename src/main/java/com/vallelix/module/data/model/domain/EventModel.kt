package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** An event: a titled invitation with a time, a place and the recipients' answers. */
data class EventModel internal constructor(private val message: MessageResponse) :
    MessageModel by LegacyMessageModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasTitleModel by LegacyHasTitleModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasEventModel by LegacyHasEventModel(message),
    HasPinModel by LegacyHasPinModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    RestrictableModel by LegacyRestrictableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    EditableModel by LegacyEditableModel(message) {

    /**
     * toMessageModel and toEventModelList check the message's event for null before calling this.
     * Nothing here checks it, so any new caller must do the same.
     */
    companion object {
        /** The message must carry its event. */
        @JvmStatic
        fun fromLegacyMessage(message: MessageResponse): EventModel = EventModel(message)
    }
}
