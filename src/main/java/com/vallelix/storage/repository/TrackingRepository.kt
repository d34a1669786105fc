/*
 * Holds the latest tracking entry and exposes it both as an RxJava Observable and as a coroutine
 * Flow. A save pushes the same optional value into both holders. Absent values are filtered out of
 * both streams.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.EndUserMetaDataResponse.TrackingInfo.TrackingEntry
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import unnamed.filterSome

class TrackingRepository(
    @IoScheduler private val ioScheduler: Scheduler
) {

    /**
     * Created without an initial value, so subscribers get nothing until the first save.
     */
    private val trackingSubject = BehaviorSubject.create<Optional<TrackingEntry>>()
    /**
     * Starts as None, which filterSome removes. The StateFlow skips a value equal to the current
     * one.
     */
    private val trackingFlow = MutableStateFlow<Optional<TrackingEntry>>(None)

    fun observeTrackingEntry(): Observable<TrackingEntry> =
        trackingSubject.observeOn(ioScheduler).filterSome().distinctUntilChanged()

    fun observeTrackingEntryCo(): Flow<TrackingEntry> =
        trackingFlow.asSharedFlow().filterSome()

    /**
     * A null entry becomes None. Observers of either stream see no emission for it and keep the
     * entry they last received.
     */
    fun saveTrackingEntry(entry: TrackingEntry?) {
        trackingSubject.onNext(entry.toOptional())
        trackingFlow.tryEmit(entry.toOptional())
    }
}
