package com.vallelix.util

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Emits [item] after this Observable completes. */
fun <T : Any> Observable<T>.concatWith(item: T): Observable<T> = concatWith(Observable.just(item))

/** Delivers [value] unless the Single was disposed; true when it was delivered. */
fun <T : Any> SingleEmitter<T>.tryOnSuccess(value: T): Boolean {
    // Returns false without emitting once the subscriber has disposed.
    if (isDisposed) return false
    onSuccess(value)
    return true
}

/** Flow form of the Observable combineLatestWithPair: the latest pair once both have emitted. */
fun <A, B> combineLatestWithPair(first: Flow<A>, second: Flow<B>): Flow<Pair<A, B>> =
    combine(first, second) { a, b -> a to b }

/** Waits for the Single's value (or its error) without blocking; cancelling disposes it. */
suspend fun <T : Any> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val disposable = subscribe(continuation::resume, continuation::resumeWithException)
    // Cancelling the coroutine disposes the subscription. A value or error that arrives after
    // cancellation is ignored by the continuation.
    continuation.invokeOnCancellation { disposable.dispose() }
}

/** Waits for the Completable to complete (or fail) without blocking; cancelling disposes it. */
suspend fun Completable.await(): Unit = suspendCancellableCoroutine { continuation ->
    val disposable = subscribe({ continuation.resume(Unit) }, continuation::resumeWithException)
    // Same as the Single form: cancelling disposes the subscription.
    continuation.invokeOnCancellation { disposable.dispose() }
}
