// Stand-in for the koptional library's RxJava 3 extensions (com.gojuno.koptional.rxjava3), not served here: only the members this app calls.
package com.gojuno.koptional.rxjava3

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** Passes on the values of [Some] items and drops every [com.gojuno.koptional.None]. */
fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some }.map { (it as Some).value }

/** Succeeds with the value of a [Some], completes empty for [com.gojuno.koptional.None]. */
fun <T : Any> Single<out Optional<T>>.filterSome(): Maybe<T> =
    filter { it is Some }.map { (it as Some).value }
