package com.vallelix.service

import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Scheduler

/**
 * Keeps the stored platform announcement in step with the API: read whenever a network becomes
 * active (the API answers signed-in users only) and again on every notification of the platform
 * announcements channel.
 */
class PlatformAnnouncementService(
    private val vallelixService: VallelixService,
    private val platformAnnouncementRepository: PlatformAnnouncementRepository,
    private val notificationBus: NotificationBus,
    private val networkRepositoryRx: NetworkRepositoryRx,
    @IoScheduler private val ioScheduler: Scheduler
) {
    fun subscribe() {
        // Each call adds another bus listener and another network subscription, and neither is
        // removed here.
        notificationBus.subscribe(CHANNEL) { fetch() }
        // Re-emitting the same network does not fetch again, while the first network fetches at
        // once.
        networkRepositoryRx.observeActiveNetwork().map { it.eid }.distinctUntilChanged().subscribe { fetch() }
    }

    private fun fetch() {
        // Runs on the IO scheduler. A failure is only logged and leaves the stored announcement as
        // it was.
        vallelixService.getPlatformAnnouncement()
            .subscribeOn(ioScheduler)
            .subscribe(
                { store(it.announcement) },
                { Logger.reportWarning(TAG, "Could not load the platform announcement", it) }
            )
    }

    /**
     * An announcement equal to the stored one keeps its dismissal, so a dismissed banner stays
     * hidden; a new or changed one shows again.
     */
    private fun store(announcement: PlatformAnnouncementModel?) {
        val stored = platformAnnouncementRepository.getPlatformAnnouncement().toNullable()
        when {
            // No announcement from the API clears the stored one.
            announcement == null -> platformAnnouncementRepository.clear()
            // The stored copy is compared with its flag reset. Stored (A, dismissed) against an
            // incoming A that differs only by that flag saves nothing, so the banner stays hidden.
            stored?.copy(dismissed = false) != announcement -> platformAnnouncementRepository.save(announcement)
        }
    }

    companion object {
        private const val TAG = "PlatformAnnouncementService"
        private const val CHANNEL = "platform_announcements"
    }
}
