/*
 * Reports the option enabled exactly when the stored cancelled flag is false.
 */
package com.vallelix.feature.options.message

internal class CancelEventEnabledCheck(private val isCancelled: Boolean) : () -> Boolean {
    override fun invoke(): Boolean = !isCancelled
}
