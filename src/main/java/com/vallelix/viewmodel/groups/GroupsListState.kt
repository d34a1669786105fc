package com.vallelix.viewmodel.groups

import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The groups list: rows loaded so far, whether a page loads or more may follow, and one-off events. */
data class GroupsListState(
    val items: List<GroupItemUiModel>,
    val isLoading: Boolean,
    val canLoadMore: Boolean,
    val error: OneShot<Throwable>,
    val membershipChanged: OneShot<GroupItemUiModel>
)
