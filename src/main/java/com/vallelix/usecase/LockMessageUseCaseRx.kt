package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Locks a message (no more comments, likes or votes) or unlocks it; the stored copy follows the API. */
class LockMessageUseCaseRx(
    private val serviceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(networkEid: String, messageEid: String, locked: Boolean): Completable =
        completableOf { serviceCo.lockMessage(networkEid, messageEid, locked) }
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                // Runs only after the API succeeded. A message that is not stored is left alone; a
                // stored one is replaced by a copy with the new lock state.
                dbHandler.getMessage(messageEid)?.let { dbHandler.addMessage(it.copy(locked = locked)) }
            })
}
