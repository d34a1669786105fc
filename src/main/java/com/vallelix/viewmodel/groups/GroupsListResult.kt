package com.vallelix.viewmodel.groups

import com.vallelix.module.data.model.domain.GroupModel

/**
 * What the groups list reports; GroupsListStateReducer folds each result into the state.
 */
sealed class GroupsListResult {
    /** The list as stored: every page so far, each group in its latest version. */
    data class ItemsLoaded(val groups: List<GroupModel>) : GroupsListResult()
    object LoadingStarted : GroupsListResult()
    /**
     * Ends a page load; canLoadMore false means no later page follows.
     */
    data class PageLoaded(val canLoadMore: Boolean) : GroupsListResult()

    /** The user joined or left [group]; it is the group as it is now. */
    data class MembershipChanged(val group: GroupModel) : GroupsListResult()
    data class Error(val error: Throwable) : GroupsListResult()
}
