/*
 * Registers a multiple-permissions launcher when its lifecycle owner reaches ON_CREATE and posts
 * each answer into a LiveData. Callers observe permissionResult and may call requestPermissions
 * only after that point.
 */
package com.vallelix.util

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

/**
 * Asks for permissions through the activity's result registry, like [AttachmentObserver]; the
 * answer, permission to granted, arrives in [permissionResult].
 */
class PermissionObserver(
    private val registry: ActivityResultRegistry
) : LifecycleObserver {

    /**
     * Set only in onCreate, so calling requestPermissions before the owner is created throws,
     * because this property is not yet initialized.
     */
    private lateinit var requestPermissions: ActivityResultLauncher<Array<String>>

    private val _permissionResult = MutableLiveData<Map<String, Boolean>>()
    val permissionResult: LiveData<Map<String, Boolean>> = _permissionResult

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        requestPermissions = registry.register(VALLELIX_REQUEST_PERMISSIONS_KEY, ActivityResultContracts.RequestMultiplePermissions()) {
            // postValue delivers the map to observers on the main thread, with one entry per
            // permission asked for.
            _permissionResult.postValue(it)
        }
    }

    fun requestPermissions(permissions: Array<String>) {
        requestPermissions.launch(permissions)
    }

    private companion object {
        const val VALLELIX_REQUEST_PERMISSIONS_KEY = "vallelixRequestPermissions"
    }
}
