/*
 * Reads, saves, dismisses and clears the stored platform announcement through the database
 * handler. observe re-reads it whenever the update trigger fires for the announcement index.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

class PlatformAnnouncementRepository (
    @IoScheduler private val scheduler: Scheduler,
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
) {
    fun observe(): Observable<Optional<PlatformAnnouncementModel>> {
        return dbUpdateTrigger.observe(DBUpdateTriggerIndex.PlatformAnnouncement)
            .observeOn(scheduler)
            .flatMap { Observable.fromCallable { getPlatformAnnouncement() } }
            .distinctUntilChanged()
    }

    fun getPlatformAnnouncement(): Optional<PlatformAnnouncementModel> {
        return dbHandler.getPlatformAnnouncement().toOptional()
    }

    /**
     * Marks dismissal by saving a copy with dismissed set; it does nothing and returns null when
     * no announcement is stored.
     */
    fun dismiss() = dbHandler.getPlatformAnnouncement()?.let { save(it.copy(dismissed = true)) }

    fun clear() {
        dbHandler.clearPlatformAnnouncement()
    }

    fun save(platformAnnouncement: PlatformAnnouncementModel) {
        dbHandler.savePlatformAnnouncement(platformAnnouncement)
    }
}
