package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType

/** One row of a message's options sheet; [subtitle] tells how long an unpinned-to-be message stays pinned. */
data class MessageOption(
    val messageEid: String,
    val optionType: OptionType,
    val messageType: MessageModel.Type,
    val title: String,
    val subtitle: String?,
    val authorEid: String?
)
