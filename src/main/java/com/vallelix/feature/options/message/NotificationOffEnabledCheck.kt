/*
 * Enables the option only when the message is subscribable and currently subscribed, and any other
 * model gives false.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.SubscribableModel

internal class NotificationOffEnabledCheck(private val messageModel: MessageModel) : () -> Boolean {
    override fun invoke(): Boolean = (messageModel as? SubscribableModel)?.isSubscribed ?: false
}
