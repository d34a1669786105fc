package com.vallelix.feature.activitycontrol

/**
 * What the lockout screen shows: the statement page and the text beside the checkbox.
 */
data class LockoutUiModel(
    val statementUrl: String,
    val statementInformationText: String
)
