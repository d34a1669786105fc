/*
 * Holds the group options sheet's state. Its rows are replaced with titled GroupOptions whenever
 * an OptionsLoaded result arrives. The load action is posted at most once per view model instance.
 */
package com.vallelix.feature.options.group

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class GroupOptionsViewModel(
    interactor: GroupOptionsInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler,
    private val groupOptionsMapper: GroupOptionsMapper
) : RxViewModel<GroupOptionsAction, GroupOptionsResult, GroupOptionsState>(interactor, uiScheduler, computationScheduler) {

    /**
     * Lives with the view model, which outlives a recreated sheet view.
     */
    private var isLoaded = false

    override fun getDefaultState() = GroupOptionsState(emptyList())

    override fun stateReducer(): (GroupOptionsState, GroupOptionsResult) -> GroupOptionsState = { state, result ->
        when (result) {
            is GroupOptionsResult.OptionsLoaded -> state.copy(options = result.options.map { groupOptionsMapper.map(result.groupEid, it) })
        }
    }

    /** Loads once; a recreated sheet keeps the options it has. */
    fun loadOptions(networkEid: String, groupEid: String) {
        if (!isLoaded) postAction(GroupOptionsAction.LoadOptions(networkEid, groupEid))
        // Set even when the load later fails, so this instance never retries a failed load.
        isLoaded = true
    }
}
