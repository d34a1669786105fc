package com.vallelix.feature.activitycontrol.usecase

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.dagger.IoScheduler
import com.vallelix.feature.activitycontrol.LockoutRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/**
 * The stored flag is written before the Completable completes, so a caller reading it afterwards
 * sees the new value.
 */
class GetActivityControlUseCase(
    private val activityControlService: ActivityControlService,
    private val lockoutRepository: LockoutRepository,
    @IoScheduler private val ioScheduler: Scheduler
) {
    /**
     * Asks whether the active user went over the network's daily usage today (counted in
     * [timezone], a zone id such as "Europe/Amsterdam") and stores the answer. A statement already
     * accepted today lifts the lockout, so only usage over the limit without an accepted statement
     * counts as exceeded. Failures reach the caller and leave the stored state as it was.
     */
    fun execute(networkEid: String, timezone: String): Completable =
        activityControlService.getActivityControlConditions(networkEid, timezone)
            .subscribeOn(ioScheduler)
            .doOnSuccess { response ->
                val activityControl = response.networkProfile?.activityControl
                // A missing profile or activity control is stored as not exceeded, which clears
                // any earlier lockout.
                lockoutRepository.setDailyUsageExceed(
                    activityControl != null && activityControl.dailyUsageExceeded && !activityControl.statementAccepted
                )
            }
            .ignoreElement()
}
