/*
 * Shares one io-scheduled action stream among four branches by type and merges their results.
 * LoadData observes the stored collection for a network, user and type. LoadMore fetches a page
 * into that same collection and reports whether more pages remain, so items reach the screen only
 * through the observation. Join and leave wrap the callback use cases in a Single, store the
 * returned group and report it; failures of page loads and membership changes become Error items.
 */
package com.vallelix.viewmodel.groups

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.usecase.JoinGroupUseCase
import com.vallelix.usecase.LeaveGroupUseCase
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import com.vallelix.storage.repository.group.GroupRepository as GroupApiRepository

class GroupsListInteractor(
    private val groupRepository: GroupRepository,
    private val groupApiRepository: GroupApiRepository,
    private val joinGroupUseCase: JoinGroupUseCase,
    private val leaveGroupUseCase: LeaveGroupUseCase,
    @IoScheduler private val ioScheduler: Scheduler
) : Interactor<GroupsListAction, GroupsListResult> {

    /** Each action kind has its own processor, so a page load never cancels the stored list's subscription. */
    override fun actionProcessor(): ObservableTransformer<in GroupsListAction, out GroupsListResult> =
        ObservableTransformer { action ->
            action.observeOn(ioScheduler)
                .publish { share ->
                    Observable.merge(
                        share.ofType(GroupsListAction.LoadData::class.java).compose(subscribeToDataProcessor),
                        share.ofType(GroupsListAction.LoadMore::class.java).compose(loadMoreProcessor),
                        share.ofType(GroupsListAction.JoinGroup::class.java).flatMap { changeMembership(it.networkEid, it.groupEid, it.groupType, join = true) },
                        share.ofType(GroupsListAction.LeaveGroup::class.java).flatMap { changeMembership(it.networkEid, it.groupEid, it.groupType, join = false) }
                    )
                }
        }

    /**
     * switchMap drops the observation of an earlier key when a new LoadData arrives; each emission
     * of the stored collection becomes ItemsLoaded.
     */
    private val subscribeToDataProcessor = ObservableTransformer<GroupsListAction.LoadData, GroupsListResult> { action ->
        action.switchMap { groupRepository.observeCollection(key(it.networkEid, it.userEid, it.groupsType)) }
            .map { GroupsListResult.ItemsLoaded(it) }
    }

    /** A newer page request cancels one in flight; outside the user's own network nobody may join or leave. */
    private val loadMoreProcessor = ObservableTransformer<GroupsListAction.LoadMore, GroupsListResult> { action ->
        action.switchMap { event ->
            Single.create<Boolean> { emitter ->
                groupApiRepository.getGroups(
                    event.networkEid,
                    event.userEid.takeIf { event.groupsType == GroupsCollectionType.MEMBER },
                    event.search.takeIf { it.isNotEmpty() },
                    PAGE_SIZE,
                    event.page * PAGE_SIZE,
                    { page ->
                        val groups = page.embedded?.groups.orEmpty().map { it.toModel() }
                            .map { if (event.isMyNetwork) it else it.copy(permissions = emptyList()) }
                        // Page 0 replaces the stored collection and later pages append. The key
                        // matches the one LoadData observes, so the saved groups reach the screen
                        // through that observation.
                        groupRepository.saveCollection(key(event.networkEid, event.userEid, event.groupsType), groups, append = event.page > 0)
                        // More pages remain while offset plus received is below the total: with 55
                        // groups, page 1 gives 20 + 20 = 40 < 55, so true; page 2 with 15 groups
                        // gives 40 + 15 = 55, so false.
                        emitter.onSuccess(event.page * PAGE_SIZE + groups.size < page.total)
                    },
                    emitter::tryOnError
                )
            }
                .map<GroupsListResult> { GroupsListResult.PageLoaded(it) }
                .toObservable()
                .startWithItem(GroupsListResult.LoadingStarted)
                .onErrorReturn { GroupsListResult.Error(it) }
        }
    }

    /**
     * The request group carries only eid, type and network. tryOnError drops an error when the
     * subscriber has already gone, instead of passing it to the global handler.
     */
    private fun changeMembership(networkEid: String, groupEid: String, groupType: String, join: Boolean): Observable<GroupsListResult> =
        Single.create<GroupResponse> { emitter ->
            val group = GroupResponse(eid = groupEid, groupType = groupType, network = networkEid)
            if (join) {
                joinGroupUseCase.joinGroup(networkEid, group, object : JoinGroupUseCase.Listener {
                    override fun onSuccess(group: GroupResponse) = emitter.onSuccess(group)
                    override fun onError(t: Throwable, groupEid: String) { emitter.tryOnError(t) }
                })
            } else {
                leaveGroupUseCase.leaveGroup(networkEid, group, object : LeaveGroupUseCase.Listener {
                    override fun onSuccess(group: GroupResponse) = emitter.onSuccess(group)
                    override fun onError(t: Throwable, groupEid: String) { emitter.tryOnError(t) }
                })
            }
        }
            .map<GroupsListResult> { response ->
                val model = response.toModel()
                // The stored group is replaced with the response's model, and the same model is
                // reported.
                groupRepository.updateGroup(model)
                GroupsListResult.MembershipChanged(model)
            }
            .toObservable()
            .onErrorReturn { GroupsListResult.Error(it) }

    /**
     * A null userEid is written as the text null, so equal values for LoadData and LoadMore always
     * give the same key.
     */
    private fun key(networkEid: String, userEid: String?, groupsType: GroupsCollectionType) = "$networkEid:$userEid:$groupsType"

    private companion object {
        /**
         * Also the offset step: page 3 starts at group 60.
         */
        const val PAGE_SIZE = 20
    }
}
