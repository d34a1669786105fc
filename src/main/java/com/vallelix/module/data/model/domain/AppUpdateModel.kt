/*
 * Builds an app update from one MessageResponse, handing each trait interface to a Legacy adapter
 * made from that same response; it has no author trait. Since the response is the only constructor
 * property, two models are equal when their responses are.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** A post made by an app of the network rather than by a user. */
data class AppUpdateModel internal constructor(private val message: MessageResponse) :
    MessageModel by LegacyMessageModel(message),
    HasTitleModel by LegacyHasTitleModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasPinModel by LegacyHasPinModel(message),
    HasRecipientsModel by LegacyHasRecipientsModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    RestrictableModel by LegacyRestrictableModel(message),
    SubscribableModel by LegacySubscribableModel(message) {

    companion object {
        /**
         * The constructor is internal, so code outside the module builds an app update only
         * through this factory, and Java can call it without going through Companion.
         */
        @JvmStatic
        fun fromLegacyMessage(message: MessageResponse): AppUpdateModel = AppUpdateModel(message)
    }
}
