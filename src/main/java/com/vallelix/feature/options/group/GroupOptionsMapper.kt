/*
 * Turns a group option type into a row whose title is read from string resources.
 */
package com.vallelix.feature.options.group

import android.content.Context
import nl.vallelix.partspoint.R

class GroupOptionsMapper(private val context: Context) {

    fun map(groupEid: String, type: GroupOptionType) = GroupOption(groupEid, type, context.getString(title(type)))

    /**
     * Exhaustive over GroupOptionType, so a new type won't compile without a title here.
     */
    private fun title(type: GroupOptionType): Int = when (type) {
        GroupOptionType.NOTIFICATIONS_OFF -> R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF
        GroupOptionType.NOTIFICATIONS_ON -> R.string.MESSAGE_OPTION_NOTIFICATIONS_ON
        GroupOptionType.LEAVE -> R.string.GROUP_OPTION_LEAVE
    }
}
