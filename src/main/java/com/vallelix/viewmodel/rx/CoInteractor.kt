package com.vallelix.viewmodel.rx

import kotlinx.coroutines.flow.Flow

/**
 * The coroutine form of [Interactor]: maps the flow of actions a
 * [com.vallelix.viewmodel.coroutines.CoViewModel] posts to the flow of results it reduces.
 */
interface CoInteractor<in A : Any, out R : Any> {
    /**
     * Receives the whole action flow at once, not one action per call.
     */
    fun actionProcessor(action: Flow<A>): Flow<R>
}
