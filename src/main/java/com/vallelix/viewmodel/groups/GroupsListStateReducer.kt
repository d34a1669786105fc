/*
 * Maps each groups-list result onto a copy of the previous state, converting stored group models
 * to row models on the way. ItemsLoaded replaces the whole row list rather than appending to it,
 * so the producer has to send every page loaded so far. The other results only set the loading
 * flags or wrap an event in a fresh OneShot.
 */
package com.vallelix.viewmodel.groups

import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.other.Constants
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.viewmodel.rx.OneShot

/** Folds each result of the groups list into its state. */
object GroupsListStateReducer : (GroupsListState, GroupsListResult) -> GroupsListState {

    override fun invoke(state: GroupsListState, result: GroupsListResult): GroupsListState =
        when (result) {
            is GroupsListResult.ItemsLoaded -> state.copy(items = result.groups.map { it.toUiModel() })
            // Only PageLoaded and Error clear the flag set here.
            GroupsListResult.LoadingStarted -> state.copy(isLoading = true)
            is GroupsListResult.PageLoaded -> state.copy(isLoading = false, canLoadMore = result.canLoadMore)
            is GroupsListResult.MembershipChanged -> state.copy(membershipChanged = OneShot(result.group.toUiModel()))
            is GroupsListResult.Error -> state.copy(isLoading = false, error = OneShot(result.error))
        }

    /**
     * Only a member or admin role counts as joined; any other role, null included, gives isMember
     * false. canJoin and canLeave come only from the permission strings, not from the role.
     */
    private fun GroupModel.toUiModel() = GroupItemUiModel(
        eid = eid,
        name = name,
        description = description,
        groupType = groupType.orEmpty(),
        numMembers = numMembers,
        isMember = role == Constants.GROUP_ROLE_MEMBER || role == Constants.GROUP_ROLE_ADMIN,
        canJoin = JOIN in permissions,
        canLeave = LEAVE in permissions
    )

    private const val JOIN = "join"
    private const val LEAVE = "leave"
}
