/*
 * initialize subscribes the registrar to a lifecycle whose ON_START reruns registration while
 * logged in, and onLoggedIn runs it right after login. Each run fetches the channel on the IO
 * scheduler, stores it in channelId, then passes it to the device update use case. A failure in
 * either step is only logged as a warning, so nothing retries until the next start or login.
 */
package com.vallelix.controller.push

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.vallelix.storage.repository.auth.AuthRepository
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.usecase.GetDeviceIdUseCase
import com.vallelix.usecase.UpdateDeviceUseCase
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Scheduler

/**
 * Keeps this device's push channel known while a user is signed in: after login, and on every
 * return to the foreground of a signed-in app, the channel is registered as the user's device.
 */
class PushRegistrar(
    private val getDeviceIdUseCase: GetDeviceIdUseCase,
    private val updateDeviceUseCase: UpdateDeviceUseCase,
    private val authRepository: AuthRepository,
    private val ioScheduler: Scheduler
) : LifecycleObserver {

    /**
     * Written on the IO scheduler's thread and readable from any thread, hence volatile. It stays
     * null until the first channel arrives and keeps the last channel when a later fetch fails.
     */
    @Volatile
    var channelId: String? = null
        private set

    fun initialize(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun onLoggedIn() {
        register()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        if (authRepository.isLoggedIn()) register()
    }

    private fun register() {
        getDeviceIdUseCase.execute()
            .subscribeOn(ioScheduler)
            .subscribe({
                channelId = it
                updateDeviceUseCase.updateDeviceId(it, object : UpdateDeviceUseCase.Listener {
                    override fun onSuccess(deviceResponse: DeviceResponse?) = Unit

                    override fun onFailure(error: Throwable) {
                        Logger.reportWarning(TAG, "Device not registered", error)
                    }
                })
            }, { Logger.reportWarning(TAG, "No push channel", it) })
    }

    companion object {
        private const val TAG = "PushRegistrar"
    }
}
