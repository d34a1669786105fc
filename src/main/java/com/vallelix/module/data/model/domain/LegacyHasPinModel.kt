/*
 * Wraps a legacy message as a pin model, deriving the pin state from the response's pinned block
 * and delegating the other members.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

internal class LegacyHasPinModel(message: MessageResponse) : MessageModel by LegacyMessageModel(message), HasPinModel {
    override val pinnedUntil: ZonedDateTime? = message.pinned?.until
    /**
     * A pinned block without an until date still gives pinned true with pinnedUntil null.
     */
    override val pinned: Boolean = message.pinned != null
    override val pinner: UserModel? = message.embedded?.pinner?.toModel()
}
