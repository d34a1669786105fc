package com.vallelix.feature.options.message

internal class PinEnabledCheck(
    private val hasPermission: Boolean,
    private val byRecipientType: Boolean,
    private val byRecipientGroupType: Boolean,
    private val pinned: Boolean,
    private val pinningPollsEnabled: Boolean
) : () -> Boolean {
    /**
     * Here pinned means not yet pinned, as computed in pinRule.
     */
    override fun invoke(): Boolean =
        hasPermission && (byRecipientType || byRecipientGroupType) && pinned && pinningPollsEnabled
}
