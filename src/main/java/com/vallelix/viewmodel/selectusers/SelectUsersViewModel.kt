/*
 * Holds the user picker's state. init posts the preselected load and the first unfiltered page
 * once, and later searches, page requests and taps become actions for SelectUsersInteractor. The
 * reducer replaces or extends the found users page by page, puts preselected users ahead of any
 * picked meanwhile, and toggles picks by eid. Each page raises checkLoadMore so the screen
 * rechecks whether it needs the next page.
 */
package com.vallelix.viewmodel.selectusers

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class SelectUsersViewModel(
    interactor: SelectUsersInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler
) : RxViewModel<SelectUsersAction, SelectUsersResult, SelectUsersState>(interactor, uiScheduler, computationScheduler) {

    private var isInited = false

    override fun getDefaultState(): SelectUsersState = SelectUsersState(
        allUsers = emptyList(),
        selectedUsers = emptyList(),
        isLoading = false,
        hasMore = false,
        error = OneShot.empty(),
        checkLoadMore = OneShot.empty(),
        selectionAdded = OneShot.empty()
    )

    override fun stateReducer(): (SelectUsersState, SelectUsersResult) -> SelectUsersState = { state, result ->
        when (result) {
            SelectUsersResult.LoadingStarted -> state.copy(isLoading = true)
            is SelectUsersResult.UsersLoaded -> {
                val page = result.users.map { it.toUiModel() }
                // A first page replaces allUsers; later pages are appended as they come, with no
                // check for users already listed.
                state.copy(
                    allUsers = if (result.isFirstPage) page else state.allUsers + page,
                    isLoading = false,
                    hasMore = result.hasMore,
                    checkLoadMore = OneShot(Unit)
                )
            }
            // Users picked meanwhile stay, after the preselected ones.
            is SelectUsersResult.PreSelectedLoaded -> {
                val preSelected = result.users.map { it.toUiModel() }
                // Example: selected [B, C] and preselected [A, B] give [A, B, C], with the
                // preselected B taking the place of the picked one.
                state.copy(selectedUsers = preSelected + state.selectedUsers.filter { user -> preSelected.none { it.eid == user.eid } })
            }
            is SelectUsersResult.SelectionToggled ->
                if (state.selectedUsers.any { it.eid == result.user.eid }) {
                    // Matched by eid, so the tapped row need not be the same object as the
                    // selected one; removing a pick raises no event.
                    state.copy(selectedUsers = state.selectedUsers.filter { it.eid != result.user.eid })
                } else {
                    state.copy(selectedUsers = state.selectedUsers + result.user, selectionAdded = OneShot(Unit))
                }
            is SelectUsersResult.Error -> state.copy(isLoading = false, error = OneShot(result.error))
        }
    }

    /** Only the first call loads; a recreated screen keeps the state it had. */
    fun init(networkEid: String, filteredEids: List<String>, preSelectedEids: List<String>) {
        if (isInited) return
        isInited = true
        if (preSelectedEids.isNotEmpty()) {
            postAction(SelectUsersAction.LoadPreSelected(networkEid, preSelectedEids))
        }
        // Posted after the preselected load, but the interactor runs both at once, so their
        // results may arrive in either order.
        loadData(networkEid, null, filteredEids)
    }

    fun loadData(networkEid: String, query: String?, filteredEids: List<String>) {
        postAction(SelectUsersAction.LoadData(networkEid, query, filteredEids))
    }

    fun loadMore(networkEid: String, query: String?) {
        postAction(SelectUsersAction.LoadMore(networkEid, query))
    }

    fun toggleSelection(user: UserUiModel) {
        postAction(SelectUsersAction.ToggleSelection(user))
    }

    private fun UserModel.toUiModel() = UserUiModel(eid = eid, name = name, avatarUrl = avatarUrl, description = jobTitle)
}
