package com.vallelix.util

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Emits the latest pair once both sources have emitted, then on every emission of either.
 */
fun <A : Any, B : Any> combineLatestWithPair(first: Observable<A>, second: Observable<B>): Observable<Pair<A, B>> =
    Observable.combineLatest(first, second, BiFunction { a: A, b: B -> a to b })

/**
 * Without this JvmName, the extension would compile to the same JVM signature, (Observable,
 * Observable), as the two-argument combineLatestWithPair.
 */
@JvmName("combineLatestWithPairOf")
fun <A : Any, B : Any> Observable<A>.combineLatestWithPair(other: Observable<B>): Observable<Pair<A, B>> =
    combineLatestWithPair(this, other)

/**
 * Lets "disposables += subscription" add to the composite. Adding to an already disposed composite
 * disposes the subscription at once.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

/** Completes unless the subscriber has already disposed, as tryOnError does for errors. */
fun CompletableEmitter.tryOnComplete() {
    // Avoids completing a subscriber that has already gone away.
    if (!isDisposed) onComplete()
}
