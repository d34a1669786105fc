package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * An update (a timeline post). Models compare by the message they were made from, so an unchanged
 * stored message gives an equal model.
 */
data class UpdateModel internal constructor(private val message: MessageResponse) :
    MessageModel by LegacyMessageModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasPinModel by LegacyHasPinModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    RestrictableModel by LegacyRestrictableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    EditableModel by LegacyEditableModel(message) {

    /**
     * A message without end-user metadata counts as not liked.
     */
    val isLiked: Boolean get() = message.endUserMetadata?.liked ?: false
    val numLikes: Int get() = message.numLikes
    val numComments: Int get() = message.numComments

    companion object {
        /**
         * Static so Java callers can write UpdateModel.fromLegacyMessage(message), as the
         * constructor is internal.
         */
        @JvmStatic
        fun fromLegacyMessage(message: MessageResponse): UpdateModel = UpdateModel(message)
    }
}
