/*
 * Enables the option only when a restrictable message has a non-null restriction state showing it
 * unlocked, and is false otherwise.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel

internal class LockEnabledCheck(private val messageModel: MessageModel) : () -> Boolean {
    override fun invoke(): Boolean =
        (messageModel as? RestrictableModel)?.restrictionState?.isLocked == false
}
