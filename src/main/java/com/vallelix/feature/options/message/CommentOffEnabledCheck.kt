/*
 * Enables the option only when the message is restrictable and its restriction state says comments
 * are not disabled. A non-restrictable model or a null state gives false.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel

internal class CommentOffEnabledCheck(private val messageModel: MessageModel) : () -> Boolean {
    override fun invoke(): Boolean =
        (messageModel as? RestrictableModel)?.restrictionState?.isCommentsDisabled == false
}
