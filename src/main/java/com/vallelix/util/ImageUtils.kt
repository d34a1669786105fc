/*
 * Helpers for camera capture, fullscreen image viewing and cleanup. Photos go into a temp_images
 * folder under the app's private files dir, which is created on demand. Camera apps receive a
 * FileProvider uri to a file in that folder, and deleteTempPicturesFromDisk later empties it.
 */
package com.vallelix.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessageResponse.File.FileType.IMAGE
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.vallelix.vallelix.BuildConfig
import nl.vallelix.partspoint.R

object ImageUtils {

    val TAG = ImageUtils::class.java.name

    const val IMAGE_CAPTURE_REQUEST_CODE = 301

    @JvmStatic
    @JvmOverloads
    fun dispatchCaptureImageIntent(activity: Activity, requestCode: Int = IMAGE_CAPTURE_REQUEST_CODE): File? {
        // The destination file is returned even when no activity resolves, and null is returned
        // only if creating it threw IOException. Either failure logs a warning and shows one
        // toast.
        var failed = false
        var destinationFile: File? = null
        try {
            destinationFile = createEmptyPrivateImageFile(activity)
            val intent = getCaptureImageIntent(activity, destinationFile)
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                Logger.reportWarning(TAG, "Problem taking a photo - cannot resolve Activity")
                failed = true
            }
        } catch (e: IOException) {
            Logger.reportWarning(TAG, "Problem taking a photo", e)
            failed = true
        }

        if (failed) {
            Toast.makeText(activity, R.string.ERROR_TAKING_PICTURE, Toast.LENGTH_LONG).show()
        }

        return destinationFile
    }

    @JvmStatic
    fun getCaptureImageIntent(activity: Activity, destinationFile: File): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority is this application id plus ".fileprovider". EXTRA_OUTPUT tells the camera
        // app to write the full-size photo to this uri.
        val photoUri = FileProvider.getUriForFile(
            activity,
            BuildConfig.APPLICATION_ID + ".fileprovider",
            destinationFile
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        return intent
    }

    /**
     * Unlike dispatchCaptureImageIntent, an IOException from creating the file propagates to the
     * caller.
     */
    fun getCaptureImageUri(context: Context): Uri {
        return FileProvider.getUriForFile(
            context,
            BuildConfig.APPLICATION_ID + ".fileprovider",
            createEmptyPrivateImageFile(context)
        )
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createEmptyPrivateImageFile(context: Context): File {
        // The timestamp is only a readable prefix; createTempFile appends a unique part, so two
        // captures within the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "Image_$timeStamp" + "_"
        val tempPrivateImagesDir = getTempPrivateImagesDir(context)
        return File.createTempFile(imageFileName, ".jpg", tempPrivateImagesDir)
    }

    private fun addImageToAndroidGallery(context: Context, path: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(path))
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)
    }

    @JvmStatic
    fun showFullScreenImages(context: Context, siblingMessages: List<MessageResponse>?, singleMessage: MessageResponse?) {

        // Only image messages open the viewer; anything else returns silently.
        val fileType = singleMessage?.file?.type
        if (fileType != IMAGE) return
        val singleFile = singleMessage?.file ?: return

        // fileIndex counts only image files, so it is a position in fileUrls rather than in
        // siblingMessages.
        var fileIndex = 0
        val fileUrls = ArrayList<String>()
        val fileNames = ArrayList<String>()
        var singleImageIndex = -1

        // construct a list of images to scroll through
        siblingMessages?.forEach { messageResponse ->
            val currentFile = messageResponse.file
            if (currentFile != null && currentFile.type === IMAGE) {
                fileUrls.add(currentFile.fileUrl)
                fileNames.add(currentFile.filename)

                if (currentFile == singleFile) {
                    singleImageIndex = fileIndex
                }

                fileIndex++
            }
        }

        // For example, three sibling images with the tapped one second give index 1 and a
        // swipeable list of three. If the tapped file is not among the siblings, or it is the only
        // image, just that file is shown.
        val intent = if (fileUrls.size > 1 && singleImageIndex != -1) {
            FullscreenImageActivity.getStartIntent(context, singleImageIndex, fileUrls, fileNames)
        } else {
            FullscreenImageActivity.getStartIntent(context, singleFile.fileUrl, singleFile.filename)
        }

        context.startActivity(intent)
    }

    @JvmStatic
    fun deleteTempPicturesFromDisk(appContext: Context) {
        // A path that is not a directory is skipped.
        getTempPrivateImagesDir(appContext).takeIf { it.isDirectory }?.listFiles()?.forEach {
            deleteSafely(it)
        }
    }

    /**
     * The result of mkdirs is ignored; it returns false when the folder already exists, which is
     * the usual case.
     */
    private fun getTempPrivateImagesDir(context: Context): File {
        val tempImagesPath = File(context.filesDir, "temp_images")
        tempImagesPath.mkdirs()
        return tempImagesPath
    }
}
