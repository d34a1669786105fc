/*
 * Turns group-list requests from the screen into actions for the RxViewModel base, which runs them
 * through the interactor and folds the results into GroupsListState with GroupsListStateReducer on
 * the single-thread reduce scheduler. initGroups loads only once for each view model instance.
 * loadGroups starts a fresh list, and loadMore, leaveGroup and joinGroup each post exactly one
 * action.
 */
package com.vallelix.viewmodel.groups

import com.vallelix.dagger.SingleThreadScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel

import io.reactivex.rxjava3.core.Scheduler

class GroupsListViewModel(
    interactor: GroupsListInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @SingleThreadScheduler reduceScheduler: Scheduler
) : RxViewModel<GroupsListAction, GroupsListResult, GroupsListState>(interactor, uiScheduler, reduceScheduler) {

    /**
     * The list starts empty, not loading, with paging off and both one-shot slots empty.
     */
    override fun getDefaultState(): GroupsListState =
        GroupsListState(emptyList(), isLoading = false, canLoadMore = false, OneShot.empty(), OneShot.empty())

    override fun stateReducer(): (state: GroupsListState, result: GroupsListResult) -> GroupsListState = GroupsListStateReducer

    /**
     * Set after the first initGroups call, whether or not that call loaded, so repeated calls
     * never reload; loadGroups still reloads on demand.
     */
    private var isInited: Boolean = false

    fun initGroups(networkEid: String, userEid: String?, groupsType: GroupsCollectionType, isMyNetwork: Boolean) {
        if (!isInited) {
            loadGroups(networkEid, userEid, groupsType, isMyNetwork)
        }

        isInited = true
    }

    fun loadGroups(
        networkEid: String,
        userEid: String?,
        groupsType: GroupsCollectionType,
        isMyNetwork: Boolean,
        search: String = ""
    ) {
        // LoadData is posted before the first LoadMore at page 0. Only LoadMore carries
        // isMyNetwork and the search text.
        postAction(GroupsListAction.LoadData(networkEid, userEid, groupsType))
        postAction(GroupsListAction.LoadMore(networkEid, userEid, groupsType, 0, isMyNetwork, search))
    }

    fun loadMore(
        networkEid: String,
        userEid: String?,
        groupsType: GroupsCollectionType,
        nextPage: Int,
        isMyNetwork: Boolean,
        search: String = ""
    ) {
        postAction(GroupsListAction.LoadMore(networkEid, userEid, groupsType, nextPage, isMyNetwork, search))
    }

    fun leaveGroup(networkEid: String, group: GroupItemUiModel) {
        postAction(GroupsListAction.LeaveGroup(networkEid, group.eid, group.groupType))
    }

    fun joinGroup(networkEid: String, group: GroupItemUiModel) {
        postAction(GroupsListAction.JoinGroup(networkEid, group.eid, group.groupType))
    }
}
