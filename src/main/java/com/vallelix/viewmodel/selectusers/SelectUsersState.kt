package com.vallelix.viewmodel.selectusers

import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot

/**
 * The user picker: the users found so far and the ones picked. [checkLoadMore] asks the screen to
 * check whether the list needs the next page; [selectionAdded] tells it a user was just picked.
 */
data class SelectUsersState(
    val allUsers: List<UserUiModel>,
    val selectedUsers: List<UserUiModel>,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val error: OneShot<Throwable>,
    val checkLoadMore: OneShot<Unit>,
    val selectionAdded: OneShot<Unit>
)
