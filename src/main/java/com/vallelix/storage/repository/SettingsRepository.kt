/*
 * Keeps the privacy level and the per-item push and email notification flags in memory and
 * publishes them as RxJava streams. Each save method writes its store and then emits on one shared
 * BehaviorSubject. Every observe method maps that signal to a fresh read of the store on the IO
 * scheduler. A save therefore re-emits on all three streams, not only the one it changed.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.module.data.model.domain.NotificationModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class SettingsRepository(
    @IoScheduler private val ioScheduler: Scheduler
) {
    /**
     * Volatile so a value written by savePrivacyLevel on the caller's thread is seen by the read
     * inside map on the IO scheduler; the level reads HIGH until the first save.
     */
    @Volatile
    private var privacyLevelStorage: DeviceResponse.PrivacyLevel = DeviceResponse.PrivacyLevel.HIGH
    private val pushNotificationSettingsMap = ConcurrentHashMap<NotificationItem, Boolean>()
    private val emailNotificationSettingsMap = ConcurrentHashMap<NotificationItem, Boolean>()

    // Signals observers to re-read the in-memory settings after every save
    private val updateTrigger = BehaviorSubject.createDefault(Unit)

    /**
     * The trigger starts with a value, so a new subscriber gets the current level at once. Every
     * later save of any setting emits again, even when the level is unchanged.
     */
    fun observePrivacyLevel(): Observable<DeviceResponse.PrivacyLevel> {
        return updateTrigger.observeOn(ioScheduler).map { privacyLevelStorage }
    }

    fun savePrivacyLevel(level: DeviceResponse.PrivacyLevel) {
        privacyLevelStorage = level
        updateTrigger.onNext(Unit)
    }

    fun observePushNotifications(itemsToObserve: List<NotificationItem>): Observable<List<NotificationModel>> {
        return updateTrigger.observeOn(ioScheduler).map {
            // An item never saved reads as false, so observing [A, B] after saving only A=true
            // yields A=true and B=false.
            itemsToObserve.map { notificationItem ->
                NotificationModel(notificationItem, pushNotificationSettingsMap[notificationItem] ?: false)
            }
        }
    }

    fun savePushNotifications(notifications: List<NotificationModel>) {
        // Only the listed items are overwritten, and the others keep their earlier flags. The
        // trigger fires once after the whole loop, so observers re-read the batch only once.
        notifications.forEach {
            pushNotificationSettingsMap[it.notificationItem] = it.enabled
        }
        updateTrigger.onNext(Unit)
    }

    fun observeEmailNotifications(itemsToObserve: List<NotificationItem>): Observable<List<NotificationModel>> {
        return updateTrigger.observeOn(ioScheduler).map {
            itemsToObserve.map { notificationItem ->
                NotificationModel(notificationItem, emailNotificationSettingsMap[notificationItem] ?: false)
            }
        }
    }

    fun saveEmailNotifications(notifications: List<NotificationModel>) {
        notifications.forEach {
            emailNotificationSettingsMap[it.notificationItem] = it.enabled
        }
        updateTrigger.onNext(Unit)
    }
}
