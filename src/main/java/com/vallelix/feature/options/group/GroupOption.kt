package com.vallelix.feature.options.group

/** What can be done with one group from its options sheet; the sheet lists the offered options in this order. */
enum class GroupOptionType { NOTIFICATIONS_OFF, NOTIFICATIONS_ON, LEAVE }

/** One row of a group's options sheet. */
data class GroupOption(val groupEid: String, val type: GroupOptionType, val title: String)
