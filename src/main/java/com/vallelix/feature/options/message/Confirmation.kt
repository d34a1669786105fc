/*
 * Holds a message option with its confirmation dialog texts and an optional date.
 */
package com.vallelix.feature.options.message

import org.threeten.bp.ZonedDateTime

data class Confirmation(val option: MessageOption, val text: Text, val date: ZonedDateTime? = null) {
    data class Text(val title: String, val bodyText: String, val confirmationButtonText: String)
}
