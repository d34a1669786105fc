/*
 * Enables the option only while the poll is neither ended nor locked.
 */
package com.vallelix.feature.options.message

internal class EndPollEnabledCheck(private val isEnded: Boolean, private val isLocked: Boolean) : () -> Boolean {
    override fun invoke(): Boolean = !isEnded && !isLocked
}
