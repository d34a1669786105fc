package com.vallelix.usecase

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.vallelix.dagger.IoScheduler
import com.vallelix.util.SharedStorageUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Scheduler

/**
 * Hands a file to the system's download manager, which saves it in Downloads and shows its progress. Emits
 * false, downloading nothing, while the app may not write to shared storage (before Android 10), true otherwise.
 */
class DownloadFileRxUseCase(
    private val context: Context,
    private val sharedStorageUtils: SharedStorageUtils,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(url: String, fileName: String?): Single<Boolean> = Single.fromCallable {
        // From Android 10 on, the download manager may write to Downloads without this permission,
        // so the permission is only checked before that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            return@fromCallable false
        }
        val uri = Uri.parse(url)
        // Falls back from the caller's name to the URL's last path segment. For example, a URL
        // ending in /files/report.pdf saves report.pdf.
        val name = fileName ?: uri.lastPathSegment ?: "download"
        val request = DownloadManager.Request(uri)
            .setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        // The download manager makes the request itself, so the token goes in as a header. Without
        // a stored token the request is sent without one.
        sharedStorageUtils.accessToken?.let { request.addRequestHeader("Authorization", "Bearer $it") }
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        true
    }.subscribeOn(scheduler)
}
