/*
 * Holds each user's presence status and do-not-disturb flag in memory and lets callers watch them
 * per user. Both save methods write their map and then signal one shared trigger. On that signal
 * every observer re-reads its own user's entries, so a save for one user wakes all observers, and
 * distinctUntilChanged filters out the results that did not change.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.service.Status
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow

class PresenceDndRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Starts with a value so a new subscriber reads the maps at once instead of waiting for the
     * next save.
     */
    private val userUpdatedTrigger = BehaviorSubject.createDefault(Unit)
    private val presenceMap = ConcurrentHashMap<String, Status>()
    private val dndMap = ConcurrentHashMap<String, Boolean>()

    private val userUpdatedTriggerCo =
        MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 64).apply {
            tryEmit(Unit)
        }

    fun observePresenceByUserEid(eid: String): Observable<Status> {
        return userUpdatedTrigger.observeOn(scheduler)
            .map { presenceMap[eid] ?: Status.Offline(null) }
            .distinctUntilChanged()
    }

    fun observeDndByUserEid(eid: String): Observable<Boolean> {
        return userUpdatedTrigger.observeOn(scheduler)
            .map { dndMap[eid] ?: false }
            .distinctUntilChanged()
    }

    fun observePresenceDndByUserEid(eid: String): Observable<Pair<Status, Boolean>> {
        return userUpdatedTrigger.observeOn(scheduler)
            .map { (presenceMap[eid] ?: Status.Offline(null)) to (dndMap[eid] ?: false) }
            .distinctUntilChanged()
    }

    fun saveUserPresence(userEid: String, status: Status) {
        presenceMap[userEid] = status
        userUpdatedTrigger.onNext(Unit)
        userUpdatedTriggerCo.tryEmit(Unit)
    }

    fun saveUserDnd(userEid: String, dnd: Boolean) {
        dndMap[userEid] = dnd
        userUpdatedTrigger.onNext(Unit)
        userUpdatedTriggerCo.tryEmit(Unit)
    }
}
