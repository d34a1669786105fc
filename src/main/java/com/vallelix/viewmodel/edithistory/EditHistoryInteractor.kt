/*
 * Converts edit-history actions into Results for the view model's reducer. Actions are moved onto
 * the IO scheduler, shared through publish and split by type. LoadData goes to loadDataProcessor,
 * which calls the use case and surrounds its outcome with loading markers.
 */
package com.vallelix.viewmodel.edithistory

import com.vallelix.dagger.IoScheduler
import com.vallelix.usecase.GetEditHistoryUseCase
import com.vallelix.util.concatWith
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class EditHistoryInteractor(
    private val editHistoryUseCase: GetEditHistoryUseCase,
    @IoScheduler private val scheduler: Scheduler
) : Interactor<EditHistoryAction, Result> {

    /**
     * switchMap drops a load still in flight when a new LoadData arrives. On success this emits
     * LoadingStarted, DataLoaded and then LoadingFinished. On failure, onErrorResumeNext comes
     * after startWithItem, so the sequence is LoadingStarted, LoadingFailed, Error and then
     * LoadingFinished, appended by the concatWith helper. The stream never ends in an error.
     */
    private val loadDataProcessor = ObservableTransformer<EditHistoryAction.LoadData, Result> { action ->
        action.switchMap { loadData ->
            editHistoryUseCase.execute(loadData.networkEid, loadData.messageEid)
                .map { messages -> EditHistoryResult.DataLoaded(messages) as Result }
                .toObservable()
                .startWithItem(EditHistoryResult.LoadingStarted)
                .onErrorResumeNext { error: Throwable ->
                    Observable.just(
                        EditHistoryResult.LoadingFailed,
                        MessageDetailResult.Error(error)
                    )
                }
                .concatWith(EditHistoryResult.LoadingFinished)
        }
    }

    /**
     * publish lets every ofType branch share one upstream subscription. The merge list has one
     * branch, so a new action type is added as a further entry.
     */
    override fun actionProcessor(): ObservableTransformer<EditHistoryAction, Result> = ObservableTransformer { action ->
        action.observeOn(scheduler).publish { shared ->
            Observable.merge(
                listOf(
                    shared.ofType(EditHistoryAction.LoadData::class.java).compose(loadDataProcessor)
                )
            )
        }
    }
}
