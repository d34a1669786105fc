/*
 * Fans one stream of update signals out to RxJava and coroutine observers. trigger pushes each
 * index into both a PublishSubject and a MutableSharedFlow, and observe or observeCo turns
 * matching indexes into Unit ticks. Each observer gets one tick on subscription, then one tick for
 * each matching trigger.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.TimerScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class DBUpdateTrigger(
    @TimerScheduler private val scheduler: Scheduler
) {
    private val updateTrigger: PublishSubject<DBUpdateTriggerIndex> = PublishSubject.create()
    private val updateTriggerCo =
        MutableSharedFlow<DBUpdateTriggerIndex>(
            replay = 1, extraBufferCapacity = 64
        )

    /**
     * Only the Rx path throttles: the first tick passes at once, then at most one tick per 100 ms
     * on the timer scheduler, keeping the latest. Message indexes match by messageEid through data
     * class equality.
     */
    fun observe(triggerIndex: DBUpdateTriggerIndex): Observable<Unit> {
        return updateTrigger
            .startWithItem(triggerIndex)
            .filter { it: DBUpdateTriggerIndex -> triggerIndex is DBUpdateTriggerIndex.Global || it == triggerIndex }
            .map { /* every trigger maps to Unit */ }
            .throttleLatest(100, TimeUnit.MILLISECONDS, scheduler)
    }

    fun observeCo(triggerIndex: DBUpdateTriggerIndex): Flow<Unit> {
        // Emits the requested index first, like startWithItem in observe
        fun observeCoStart(): suspend FlowCollector<DBUpdateTriggerIndex>.() -> Unit = {
            emit(triggerIndex)
        }

        fun observeCoFilter(upstream: Flow<DBUpdateTriggerIndex>): Flow<DBUpdateTriggerIndex> {
            return flow {
                upstream.collect(
                    ObserveCoFilterCollector(
                        collector = this,
                        triggerIndex
                    )
                )
            }
        }

        // Because the replay is 1, a new collector may also get the last triggered index right
        // after its start tick, if that index matches.
        return updateTriggerCo
            .asSharedFlow()
            .onStart(observeCoStart())
            .let { observeCoFilter(upstream = it) }
            .map { /* every trigger maps to Unit */ }
    }

    fun trigger(triggerIndex: DBUpdateTriggerIndex) {
        updateTrigger.onNext(triggerIndex)
        updateTriggerCo.tryEmit(triggerIndex)
    }
}
