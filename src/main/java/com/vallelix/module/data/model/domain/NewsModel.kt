/*
 * Builds a news item from one MessageResponse, with its traits handed to the Legacy adapters. The
 * extra properties below are getters that read the wrapped response again on every access.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** A news item: a titled article, published now or later, that recipients may have to acknowledge. */
data class NewsModel internal constructor(private val message: MessageResponse) :
    MessageModel by LegacyMessageModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasTitleModel by LegacyHasTitleModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasPinModel by LegacyHasPinModel(message),
    HasPublishDateModel by LegacyHasPublishDateModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    RestrictableModel by LegacyRestrictableModel(message),
    SubscribableModel by LegacySubscribableModel(message),
    EditableModel by LegacyEditableModel(message) {

    /**
     * This comes from the message itself, while isAcknowledged below depends on the signed-in
     * user's metadata.
     */
    val isAcknowledgeable: Boolean get() = message.acknowledgeable
    /**
     * Without end-user metadata the item counts as not acknowledged.
     */
    val isAcknowledged: Boolean get() = message.endUserMetadata?.acknowledged ?: false
    /**
     * These counts come straight from the response and are not checked against numAcknowledged.
     */
    val numReads: Int get() = message.numReads
    val numAcknowledged: Int get() = message.numAcknowledged
    /**
     * A missing metadata block reads as not liked.
     */
    val isLiked: Boolean get() = message.endUserMetadata?.liked ?: false
    val numLikes: Int get() = message.numLikes
    val numComments: Int get() = message.numComments

    companion object {
        @JvmStatic
        fun fromLegacyMessage(message: MessageResponse): NewsModel = NewsModel(message)
    }
}
