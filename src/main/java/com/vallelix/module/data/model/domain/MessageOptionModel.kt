/*
 * Groups option fields for one message; only pinnedUntilDate defaults, to null, when omitted.
 */
package com.vallelix.module.data.model.domain

import org.threeten.bp.ZonedDateTime

data class MessageOptionModel(
    val messageEid: String,
    val type: OptionType,
    val messageType: MessageModel.Type,
    val pinnedUntilDate: ZonedDateTime? = null,
    val authorEid: String?,
)
