package com.vallelix.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtil {
    const val REQUEST_STORAGE_PERMISSION = 301

    /** True when files may be saved to shared storage; otherwise asks the user for it and returns false. */
    fun ensureStoragePermission(activity: Activity): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_STORAGE_PERMISSION)
        return false
    }
}
