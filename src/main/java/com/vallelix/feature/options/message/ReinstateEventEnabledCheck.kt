/*
 * Reports the option enabled exactly when the stored cancelled flag is true.
 */
package com.vallelix.feature.options.message

internal class ReinstateEventEnabledCheck(private val isCancelled: Boolean) : () -> Boolean {
    override fun invoke(): Boolean = isCancelled
}
