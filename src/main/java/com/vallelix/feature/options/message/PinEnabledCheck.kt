/*
 * Combines precomputed flags: pinning needs permission, a recipient that qualifies by type or by
 * group type, a message not yet pinned, and poll pinning allowed.
 */
package com.vallelix.feature.options.message

internal class PinEnabledCheck(
    private val hasPermission: Boolean,
    private val byRecipientType: Boolean,
    private val byRecipientGroupType: Boolean,
    private val isNotPinned: Boolean,
    private val pinningPollsEnabled: Boolean
) : () -> Boolean {
    override fun invoke(): Boolean =
        hasPermission && (byRecipientType || byRecipientGroupType) && isNotPinned && pinningPollsEnabled
}
