/*
 * Pin and unpin outcomes, each split into success and failure; only a pin success carries data: a
 * chosen date, which may be null, and the message type.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.module.data.model.domain.MessageModel
import org.threeten.bp.LocalDateTime

sealed class PinResult {
    data class PinOptimisticSuccess(val chosenDate: LocalDateTime?, val messageType: MessageModel.Type) : PinResult()
    object PinFail : PinResult()
    object UnpinOptimisticSuccess : PinResult()
    object UnpinFail : PinResult()
}
