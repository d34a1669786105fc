/*
 * Exposes a legacy message's optional publish time as a publish-date model, delegating all other
 * message members.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

internal class LegacyHasPublishDateModel(message: MessageResponse) : MessageModel by LegacyMessageModel(message), HasPublishDateModel {
    override val publishAt: ZonedDateTime? = message.publishAt
}
