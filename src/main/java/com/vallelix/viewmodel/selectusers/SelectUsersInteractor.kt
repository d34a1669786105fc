/*
 * Turns user-picker actions into results. The action stream moves to the IO scheduler, is shared,
 * and is split three ways by type. Page requests go through a switchMap that keeps a per-search
 * offset, preselected ids are fetched one by one into a single list, and selection toggles pass
 * straight through. Each LoadData replaces the search object and later pages read its count, so a
 * LoadMore pages correctly only after a LoadData.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class SelectUsersInteractor(
    private val api: VallelixService,
    private val getUserUseCase: GetUserUseCase,
    @IoScheduler private val ioScheduler: Scheduler
) : Interactor<SelectUsersAction, SelectUsersResult> {

    /** The search the pages belong to: excluded users and how many users the server gave so far. */
    private class Search(val filteredEids: Set<String>) {
        /**
         * Written when a page arrives and read when the next one starts, possibly on different
         * threads.
         */
        @Volatile
        var loadedCount = 0
    }

    @Volatile
    private var search = Search(emptySet())

    /**
     * A newer search or page cancels a page still loading. Users of [Search.filteredEids] are left
     * out, but still count for the next page's offset.
     */
    private val loadPageProcessor = ObservableTransformer<SelectUsersAction, SelectUsersResult> { actions ->
        actions.switchMap { action ->
            val (networkEid, query, isFirstPage) = when (action) {
                is SelectUsersAction.LoadData -> {
                    // A new search starts with its count at zero, so its first page asks for
                    // offset 0.
                    search = Search(action.filteredEids.toSet())
                    Triple(action.networkEid, action.query, true)
                }
                is SelectUsersAction.LoadMore -> Triple(action.networkEid, action.query, false)
                else -> throw IllegalArgumentException("Not a page action: $action")
            }
            // Captured so the response updates the search this request was made for, not one set
            // by a later LoadData.
            val current = search
            val offset = current.loadedCount
            api.getUsers(networkEid, query, PAGE_SIZE, offset)
                .map<SelectUsersResult> { response ->
                    val users = response.embedded?.users.orEmpty()
                    // The offset counts users before filtering. With offset 20, 20 users returned
                    // and 3 of them excluded, the next page starts at 40 and 17 users are emitted;
                    // hasMore compares 40 with the server's total.
                    current.loadedCount = offset + users.size
                    SelectUsersResult.UsersLoaded(
                        users = users.filter { it.eid !in current.filteredEids }.map { it.toModel() },
                        isFirstPage = isFirstPage,
                        hasMore = offset + users.size < response.total
                    )
                }
                .toObservable()
                .startWithItem(SelectUsersResult.LoadingStarted)
                .onErrorReturn { SelectUsersResult.Error(it) }
        }
    }

    /**
     * flatMap lets several preselection loads run at once. concatMapSingle fetches ids in order,
     * so the list keeps the order of userEids, and any failed fetch turns the whole batch into one
     * Error.
     */
    private val preSelectedProcessor = ObservableTransformer<SelectUsersAction.LoadPreSelected, SelectUsersResult> { actions ->
        actions.flatMap { action ->
            Observable.fromIterable(action.userEids)
                .concatMapSingle { eid -> getUserUseCase.observeUser(action.networkEid, eid) }
                .map { it.toModel() }
                .toList()
                .map<SelectUsersResult> { SelectUsersResult.PreSelectedLoaded(it) }
                .toObservable()
                .onErrorReturn { SelectUsersResult.Error(it) }
        }
    }

    override fun actionProcessor(): ObservableTransformer<in SelectUsersAction, out SelectUsersResult> =
        ObservableTransformer { actions ->
            actions.observeOn(ioScheduler)
                .publish { shared ->
                    Observable.merge(
                        shared.ofType(SelectUsersAction.LoadPreSelected::class.java).compose(preSelectedProcessor),
                        shared.filter { it is SelectUsersAction.LoadData || it is SelectUsersAction.LoadMore }
                            .compose(loadPageProcessor),
                        shared.ofType(SelectUsersAction.ToggleSelection::class.java)
                            .map { SelectUsersResult.SelectionToggled(it.user) }
                    )
                }
        }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
