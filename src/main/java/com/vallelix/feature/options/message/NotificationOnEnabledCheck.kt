/*
 * Enables the option unless the message is a subscribed subscribable model, so a model that isn't
 * subscribable counts as enabled.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.SubscribableModel

internal class NotificationOnEnabledCheck(private val messageModel: MessageModel) : () -> Boolean {
    override fun invoke(): Boolean = (messageModel as? SubscribableModel)?.isSubscribed != true
}
