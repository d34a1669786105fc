/*
 * Holds the current LockoutState in a BehaviorSubject, so each new observer gets the latest value
 * at once. Each setter copies the current value with some fields changed and emits the copy.
 * @Synchronized keeps one read-copy-emit step from interleaving with another. Observers receive
 * states on the IO scheduler and skip a state equal to the one before it.
 */
package com.vallelix.feature.activitycontrol

import com.vallelix.dagger.IoScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

class LockoutRepository(
    @IoScheduler
    private val ioScheduler: Scheduler
) {
    private val lockoutStateSubject = BehaviorSubject.createDefault(getInitialState())

    fun observeLockout(): Observable<LockoutState> =
        lockoutStateSubject
            .observeOn(ioScheduler)
            .distinctUntilChanged()

    @Synchronized
    fun setPushState(pushState: LockoutState.PushState) {
        // value is never null here because the subject starts with a default and is never
        // completed.
        val newState = lockoutStateSubject.value!!.copy(pushState = pushState)
        lockoutStateSubject.onNext(newState)
    }

    @Synchronized
    fun setActivityStatementAccepted(accepted: Boolean) {
        // Accepting or declining both force pushState to REDIRECT as well.
        val newState = lockoutStateSubject.value!!.copy(
            pushState = LockoutState.PushState.REDIRECT,
            activityStatementAccepted = accepted
        )
        lockoutStateSubject.onNext(newState)
    }

    @Synchronized
    fun setDailyUsageExceed(isExceeds: Boolean) {
        val newState = lockoutStateSubject.value!!.copy(
            dailyUsageExceed = isExceeds
        )
        lockoutStateSubject.onNext(newState)
    }

    @Synchronized
    fun reset() {
        // Emits a fresh initial state; observers see it unless it equals the current one.
        lockoutStateSubject.onNext(getInitialState())
    }

    private fun getInitialState() = LockoutState(
        pushState = LockoutState.PushState.UNKNOWN,
        dailyUsageExceed = false,
        activityStatementAccepted = false
    )
}
