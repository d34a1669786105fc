package com.vallelix.controller.push

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.vallelix.storage.repository.auth.AuthRepository
import com.vallelix.usecase.GetDeviceIdUseCase
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Scheduler

/**
 * Keeps this device's push channel known while a user is signed in: after login, and on every
 * return to the foreground of a signed-in app.
 */
class PushRegistrar(
    private val getDeviceIdUseCase: GetDeviceIdUseCase,
    private val authRepository: AuthRepository,
    private val ioScheduler: Scheduler
) : LifecycleObserver {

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
            .subscribe({ channelId = it }, { Logger.reportWarning(TAG, "No push channel", it) })
    }

    companion object {
        private const val TAG = "PushRegistrar"
    }
}
