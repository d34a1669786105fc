/*
 * Turns LoadOptions actions into OptionsLoaded results by running GetGroupOptionsUseCase on the IO
 * scheduler.
 */
package com.vallelix.feature.options.group

import com.vallelix.dagger.IoScheduler
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class GroupOptionsInteractor(
    @IoScheduler private val ioScheduler: Scheduler,
    private val getGroupOptionsUseCase: GetGroupOptionsUseCase
) : Interactor<GroupOptionsAction, GroupOptionsResult> {

    /**
     * A newer load cancels one still running. A failed load is dropped: it emits no result and
     * leaves the rows as they were.
     */
    override fun actionProcessor(): ObservableTransformer<in GroupOptionsAction, out GroupOptionsResult> =
        ObservableTransformer { actions ->
            actions.observeOn(ioScheduler).ofType(GroupOptionsAction.LoadOptions::class.java).switchMapMaybe { action ->
                getGroupOptionsUseCase.execute(action.networkEid, action.groupEid)
                    .map { GroupOptionsResult.OptionsLoaded(action.groupEid, it) }
                    .onErrorComplete()
            }
        }
}
