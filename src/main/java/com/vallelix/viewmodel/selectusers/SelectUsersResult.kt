package com.vallelix.viewmodel.selectusers

import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.UserUiModel

/**
 * What SelectUsersInteractor reports to the picker.
 */
sealed class SelectUsersResult {
    object LoadingStarted : SelectUsersResult()

    /** A page of users; the first page ([isFirstPage]) replaces the list, later ones extend it. */
    data class UsersLoaded(val users: List<UserModel>, val isFirstPage: Boolean, val hasMore: Boolean) : SelectUsersResult()

    /**
     * The users picked before the screen opened, in the order their eids were given.
     */
    data class PreSelectedLoaded(val users: List<UserModel>) : SelectUsersResult()
    data class SelectionToggled(val user: UserUiModel) : SelectUsersResult()
    data class Error(val error: Throwable) : SelectUsersResult()
}
