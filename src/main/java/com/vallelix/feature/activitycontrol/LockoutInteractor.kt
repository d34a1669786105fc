/*
 * Turns a stream of LockoutAction into a stream of LockoutResult for a view model. Actions are
 * moved to the IO scheduler and shared once through publish. They are then split by type into
 * three processors whose results are merged back into one stream. Loading and accepting each wrap
 * their use case call in started and finished markers, and turn errors into result items so the
 * merged stream keeps running. Reading only echoes the checkbox state.
 */
package com.vallelix.feature.activitycontrol

import com.vallelix.dagger.IoScheduler
import com.vallelix.feature.activitycontrol.usecase.AcceptActivityControlStatementUseCase
import com.vallelix.module.data.model.domain.ActivityControlStatementModel
import com.vallelix.usecase.LoadActivityControlStatementUseCase
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class LockoutInteractor(
    private val loadActivityControlStatementUseCase: LoadActivityControlStatementUseCase,
    private val acceptActivityControlStatementUseCase: AcceptActivityControlStatementUseCase,
    @IoScheduler
    private val ioScheduler: Scheduler
) : Interactor<LockoutAction, LockoutResult> {

    /**
     * publish lets the three ofType filters share one subscription to upstream instead of
     * subscribing to it three times.
     */
    override fun actionProcessor(): ObservableTransformer<in LockoutAction, out LockoutResult> =
        ObservableTransformer<LockoutAction, LockoutResult> { upstream ->
            upstream.observeOn(ioScheduler).publish { shared ->
                Observable.merge(
                    listOf(
                        shared.ofType(LockoutAction.LoadStatement::class.java)
                            .compose(loadStatementProcessor),
                        shared.ofType(LockoutAction.AcceptStatement::class.java)
                            .compose(acceptActivityControlStatementProcessor),
                        shared.ofType(LockoutAction.ReadStatement::class.java)
                            .compose(readStatementProcessor)
                    )
                )
            }
        }

    private val loadStatementProcessor =
        ObservableTransformer<LockoutAction.LoadStatement, LockoutResult> { action ->
            action.switchMap {
                // On success this emits ContentLoadingStarted, then ContentLoaded, then
                // ContentLoadingFinished; a failure becomes ContentError rather than an error
                // signal.
                loadActivityControlStatementUseCase
                    .execute(it.networkEid)
                    .map<LockoutResult> {
                        // A missing name becomes an empty string, while a null url throws from
                        // requireNotNull and is turned into ContentError below.
                        LockoutResult.ContentLoaded(
                            ActivityControlStatementModel(it.name ?: "", requireNotNull(it.url))
                        )
                    }
                    .toObservable()
                    .startWithItem(LockoutResult.ContentLoadingStarted)
                    .onErrorResumeNext { error ->
                        Observable.just(
                            LockoutResult.ContentError(error),
                            LockoutResult.ContentLoadingFinished
                        )
                    }
                    .concatWith(Observable.just(LockoutResult.ContentLoadingFinished))
            }
        }

    private val acceptActivityControlStatementProcessor =
        ObservableTransformer<LockoutAction.AcceptStatement, LockoutResult> { action ->
            action.flatMap {
                // Completion of the use case becomes StatementAccepted and a failure becomes
                // Error; the finished marker follows in both cases.
                acceptActivityControlStatementUseCase.execute(it.networkEid, it.userEid)
                    .toSingleDefault<LockoutResult>(LockoutResult.StatementAccepted)
                    .toObservable()
                    .startWithItem(LockoutResult.StatementAcceptanceLoadingStarted)
                    .onErrorReturn {
                        LockoutResult.Error(
                            it
                        )
                    }
                    .concatWith(Observable.just(LockoutResult.StatementAcceptanceLoadingFinished))
            }
        }

    private val readStatementProcessor =
        ObservableTransformer<LockoutAction.ReadStatement, LockoutResult> { action ->
            action.map {
                // Passes the checkbox state straight through as a result.
                LockoutResult.StatementRead(it.isRead)
            }
        }
}
