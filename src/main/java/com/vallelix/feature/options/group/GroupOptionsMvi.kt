/*
 * Defines the one action, result and state of the group options sheet: a load yields a list of
 * types, which the reducer maps into titled rows.
 */
package com.vallelix.feature.options.group

sealed class GroupOptionsAction {
    data class LoadOptions(val networkEid: String, val groupEid: String) : GroupOptionsAction()
}

sealed class GroupOptionsResult {
    data class OptionsLoaded(val groupEid: String, val options: List<GroupOptionType>) : GroupOptionsResult()
}

data class GroupOptionsState(val options: List<GroupOption>)
