package com.vallelix.util

import android.app.Activity
import android.content.Intent
import java.io.File

/** Opens the system pickers for a file to attach; the picked file's URI comes back as the result's data. */
object FileUtils {
    /**
     * The picked file comes back in onActivityResult under these codes unless callers pass their
     * own.
     */
    const val CHOOSE_FILE_REQUEST_CODE = 401
    const val CHOOSE_IMAGE_REQUEST_CODE = 403
    const val CHOOSE_VIDEO_REQUEST_CODE = 405

    @JvmStatic
    @JvmOverloads
    fun dispatchChooseImageIntentWithResult(activity: Activity, requestCode: Int = CHOOSE_IMAGE_REQUEST_CODE) {
        dispatchChooseIntent(activity, "image/*", requestCode)
    }

    @JvmStatic
    @JvmOverloads
    fun dispatchChooseVideoIntentWithResult(activity: Activity, requestCode: Int = CHOOSE_VIDEO_REQUEST_CODE) {
        dispatchChooseIntent(activity, "video/*", requestCode)
    }

    @JvmStatic
    @JvmOverloads
    fun dispatchChooseFileIntentWithResult(activity: Activity, requestCode: Int = CHOOSE_FILE_REQUEST_CODE) {
        dispatchChooseIntent(activity, "*/*", requestCode)
    }

    private fun dispatchChooseIntent(activity: Activity, mimeType: String, requestCode: Int) {
        // CATEGORY_OPENABLE limits picks to content that openInputStream can read.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(mimeType)
            .addCategory(Intent.CATEGORY_OPENABLE)
        // The chooser is shown without a title.
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode)
    }
}

/** Deletes a file or directory tree; a failure is logged, not thrown. */
fun deleteSafely(file: File) {
    // deleteRecursively can return false after deleting part of the tree, so some files may be
    // gone.
    if (!file.deleteRecursively()) {
        Logger.reportWarning("FileUtils", "Could not delete ${file.name}")
    }
}
