package com.vallelix.viewmodel.rx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * MVI view model on RxJava: actions posted with [postAction] go through the interactor's
 * processor, each result is folded into the state by [stateReducer] on [reduceScheduler], and the
 * new state is published on [uiScheduler] to the screens observing [observeUiState].
 *
 * Screens see [getDefaultState] until the first result arrives.
 */
abstract class RxViewModel<A : Any, R : Any, S : Any>(
    interactor: Interactor<A, R>,
    uiScheduler: Scheduler,
    reduceScheduler: Scheduler
) : ViewModel() {

    /**
     * Serialized, so postAction may be called from any thread and actions still reach the
     * processor one at a time.
     */
    private val actions: Subject<A> = PublishSubject.create<A>().toSerialized()

    /**
     * Read once, on first use, so subclasses are fully built before their default state is asked
     * for.
     */
    private val initialState: S by lazy { getDefaultState() }

    /**
     * Lazy, so getDefaultState runs only when an observer or the first result first needs a state.
     */
    private val uiState: MutableLiveData<S> by lazy { MutableLiveData(initialState) }

    /**
     * The latest reduced state. Only the reduce step touches it, and observeOn runs that step for
     * one result at a time.
     */
    @Volatile
    private var reducedState: S? = null

    private val subscription: Disposable

    abstract fun getDefaultState(): S

    /**
     * Called again for each result, on the reduce scheduler. It gets the latest state, or the
     * default state before any result.
     */
    abstract fun stateReducer(): (S, R) -> S

    /**
     * After an error the stream stays ended: the error is logged and later actions change no
     * state.
     */
    init {
        // Subscribed before any action can be posted, so no action is lost.
        subscription = actions
            .compose(interactor.actionProcessor())
            .observeOn(reduceScheduler)
            .map { result -> stateReducer()(reducedState ?: initialState, result).also { reducedState = it } }
            .observeOn(uiScheduler)
            .subscribe(
                { state -> uiState.value = state },
                { error -> Logger.reportWarning(TAG, "State stream of ${javaClass.simpleName} ended", error) }
            )
    }

    /**
     * Delivers the current state at once and every later one while [owner] is at least started.
     */
    fun observeUiState(owner: LifecycleOwner, observer: Observer<in S>) {
        // LiveData hands the latest state to each new observer, for example a screen recreated
        // after rotation.
        uiState.observe(owner, observer)
    }

    protected fun postAction(action: A) {
        // After onCleared nothing is subscribed, so the action is dropped.
        actions.onNext(action)
    }

    override fun onCleared() {
        // Disposing also cancels work the interactor still runs, such as a request in flight.
        subscription.dispose()
        super.onCleared()
    }

    private companion object {
        const val TAG = "RxViewModel"
    }
}
