package com.vallelix.viewmodel.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallelix.util.Logger
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * MVI view model on coroutines: actions posted with [postAction] flow through the interactor's
 * processor, and each result is folded into the state by [stateReducer] on the main thread, where
 * the screens observing [observeUiState] get it.
 *
 * Screens see [defaultState] until the first result arrives. The work stops when the view model is
 * cleared.
 */
abstract class CoViewModel<A : Any, R : Any, S : Any>(
    interactor: CoInteractor<A, R>
) : ViewModel() {

    /**
     * Every collector of the action flow sees every action; none is replayed to a collector that
     * starts later.
     */
    private val actions = MutableSharedFlow<A>(extraBufferCapacity = Channel.UNLIMITED)

    /**
     * Created on first use, so subclasses are fully built before their default state is read.
     */
    private val uiState: MutableLiveData<S> by lazy { MutableLiveData(defaultState) }

    /**
     * Shown until the first result arrives, and used in place of a null stored state.
     */
    abstract val defaultState: S

    /**
     * Called for each result. The returned function takes the current state and the result and
     * gives the next state.
     */
    abstract fun stateReducer(): (S, R) -> S

    /**
     * viewModelScope runs on the main thread, so the state is set there.
     */
    init {
        // Started undispatched so the interactor collects the actions before the first one is
        // posted.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // An error from the processor ends the state updates for good. It is logged, not
            // rethrown, and later actions change no state.
            interactor.actionProcessor(actions)
                .catch { error -> Logger.reportWarning(TAG, "State flow of ${this@CoViewModel.javaClass.simpleName} ended", error) }
                .collect { result -> uiState.value = stateReducer()(uiState.value ?: defaultState, result) }
        }
    }

    /**
     * Delivers the current state at once and every later one while [owner] is at least started.
     */
    fun observeUiState(owner: LifecycleOwner, observer: Observer<in S>) {
        uiState.observe(owner, observer)
    }

    protected fun postAction(action: A) {
        // With no collector yet, the action is dropped. With one, the unlimited buffer means
        // tryEmit never suspends or fails.
        actions.tryEmit(action)
    }

    private companion object {
        const val TAG = "CoViewModel"
    }
}
