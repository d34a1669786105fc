package com.vallelix.viewmodel.groups

import com.vallelix.module.data.model.domain.GroupsCollectionType

/**
 * Not an rx Action: the groups list uses its own Interactor with these types.
 */
sealed class GroupsListAction {
    /** Starts observing the stored list; pages come in through LoadMore. */
    data class LoadData(val networkEid: String, val userEid: String?, val groupsType: GroupsCollectionType) : GroupsListAction()

    /** Page [page] of the list; page 0 replaces what is stored, with [search] applied. */
    data class LoadMore(
        val networkEid: String,
        val userEid: String?,
        val groupsType: GroupsCollectionType,
        val page: Int,
        val isMyNetwork: Boolean,
        val search: String
    ) : GroupsListAction()

    /**
     * groupType goes into the GroupResponse the join or leave use case gets.
     */
    data class JoinGroup(val networkEid: String, val groupEid: String, val groupType: String) : GroupsListAction()
    data class LeaveGroup(val networkEid: String, val groupEid: String, val groupType: String) : GroupsListAction()
}
