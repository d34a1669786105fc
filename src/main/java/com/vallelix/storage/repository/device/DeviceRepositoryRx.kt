package com.vallelix.storage.repository.device

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.DeviceModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** The device record last read or sent, for screens and use cases that follow it. */
class DeviceRepositoryRx(
    @IoScheduler private val ioScheduler: Scheduler
) {
    /** Replays the latest device; nothing until the first save. */
    private val deviceStorage = BehaviorSubject.create<DeviceModel>()

    /**
     * Delivered on the IO scheduler, not the saver's thread. A new subscriber gets the latest
     * device first.
     */
    fun observeDevice(): Observable<DeviceModel> = deviceStorage.observeOn(ioScheduler)

    fun saveDevice(device: DeviceModel) {
        // Every save is emitted, even one equal to the last, because nothing filters duplicates.
        deviceStorage.onNext(device)
    }
}
