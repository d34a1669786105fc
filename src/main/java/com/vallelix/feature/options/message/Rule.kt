package com.vallelix.feature.options.message

import com.vallelix.feature.options.RuleType
import com.vallelix.module.data.model.domain.MessageModel

/** Whether one option is offered for one message. */
class Rule(private val allowed: () -> Boolean) {
    fun isAllowed(): Boolean = allowed()
}

/**
 * What an option asks of a message: one of [types], the message permission [permission] (none when
 * null), and [isEnabled] for its current state.
 */
interface RuleAction {
    val types: RuleType<MessageModel.Type>.() -> Unit
    val permission: String? get() = null
    val isEnabled: () -> Boolean get() = { true }
}

/**
 * All three must hold: the message type is one the action lists, the message grants the action's
 * permission when one is set, and the action is enabled.
 */
fun buildRule(model: MessageModel, action: RuleAction): Rule = Rule {
    model.type in RuleType<MessageModel.Type>().apply(action.types).types &&
        (action.permission?.let { model.permissions.contains(it) } ?: true) &&
        action.isEnabled()
}

/**
 * Null when this message is not a [T].
 */
inline fun <reified T> MessageModel.instanceOf(): T? = this as? T

/** [block] on this message as a [T]; null when it is not one. */
inline fun <reified T, R> MessageModel.andIs(block: T.() -> R?): R? = (this as? T)?.block()
