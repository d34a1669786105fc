package com.vallelix.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.vallelix.VallelixApplication
import nl.vallelix.partspoint.R

/** The camera and storage permissions: checking them, asking for them, and telling the user the answer. */
object PermissionUtil {
    /**
     * Request codes that the activity's onRequestPermissionsResult uses to tell the two requests
     * apart.
     */
    const val PERMISSION_REQUEST_CAMERA_STORAGE = 201
    const val REQUEST_STORAGE_PERMISSION = 301

    /** True when files may be saved to shared storage; otherwise asks the user for it and returns false. */
    fun ensureStoragePermission(activity: Activity): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        // The answer arrives at onRequestPermissionsResult with REQUEST_STORAGE_PERMISSION; the
        // caller retries the save there.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_STORAGE_PERMISSION)
        return false
    }

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * A null context counts as not granted.
     */
    @JvmStatic
    fun hasCameraPermission(context: Context?): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * True when the camera may be used now; otherwise asks for the permission, whose answer comes
     * to the activity's onRequestPermissionsResult with [requestCode].
     */
    @JvmStatic
    @JvmOverloads
    fun ensureCameraPermission(activity: Activity, requestCode: Int = PERMISSION_REQUEST_CAMERA_STORAGE): Boolean {
        if (hasCameraPermission(activity)) return true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
        return false
    }

    /** True when the camera may be used now; otherwise asks for it through [observer], which gets the answer. */
    fun ensureCameraPermission(activity: Activity, observer: PermissionObserver): Boolean {
        if (hasCameraPermission(activity)) return true
        // The answer comes through observer.permissionResult, not through this return value.
        observer.requestPermissions(arrayOf(Manifest.permission.CAMERA))
        return false
    }

    @JvmStatic
    fun showMessagePermissionGranted() = toast(R.string.PERMISSION_GRANTED)

    @JvmStatic
    fun showMessagePermissionDenied() = toast(R.string.PERMISSION_DENIED)

    /**
     * Only the camera permission decides which message is shown.
     */
    @JvmStatic
    fun showMessagePermissionGrantedOrDenied(context: Context) =
        if (hasCameraPermission(context)) showMessagePermissionGranted() else showMessagePermissionDenied()

    /**
     * Uses the application context, so a toast can be shown without an activity at hand.
     */
    private fun toast(message: Int) {
        Toast.makeText(VallelixApplication.application, message, Toast.LENGTH_SHORT).show()
    }
}
