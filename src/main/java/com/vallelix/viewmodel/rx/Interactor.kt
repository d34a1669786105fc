package com.vallelix.viewmodel.rx

import io.reactivex.rxjava3.core.ObservableTransformer

/**
 * Turns a stream of actions into a stream of results; [RxViewModel] composes its actions through
 * [actionProcessor] once and reduces what comes out.
 */
interface Interactor<in A : Any, out R : Any> {
    /**
     * The transformer sees the entire action stream, so it can share or switch between actions.
     */
    fun actionProcessor(): ObservableTransformer<in A, out R>
}
