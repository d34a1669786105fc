package com.vallelix.viewmodel.selectusers

import com.vallelix.ui.models.UserUiModel

/**
 * What the user picker asks of SelectUsersInteractor.
 */
sealed class SelectUsersAction {
    /** Loads the users picked before the screen opened, to show them as selected. */
    data class LoadPreSelected(val networkEid: String, val userEids: List<String>) : SelectUsersAction()

    /** Loads the first page of the network's users matching [query] (all when null), less [filteredEids]. */
    data class LoadData(val networkEid: String, val query: String?, val filteredEids: List<String>) : SelectUsersAction()

    /** Loads the page after the ones loaded for the last [LoadData]. */
    data class LoadMore(val networkEid: String, val query: String?) : SelectUsersAction()

    /**
     * Picks the user if not already picked, otherwise unpicks; users are matched by eid.
     */
    data class ToggleSelection(val user: UserUiModel) : SelectUsersAction()
}
