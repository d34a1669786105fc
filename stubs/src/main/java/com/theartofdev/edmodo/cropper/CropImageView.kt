// Stand-in for the edmodo image cropper's view (com.theartofdev.edmodo.cropper.CropImageView), not served here: only the members this app calls.
package com.theartofdev.edmodo.cropper

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.max

/**
 * An ImageView that crops the bitmap it shows. There is no crop window to drag: the crop is the
 * largest centered rectangle of the set aspect ratio (the whole bitmap if none is set).
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    interface OnCropImageCompleteListener {
        fun onCropImageComplete(view: CropImageView, result: CropResult)
    }

    /** [uri] is where the crop was saved; [error] tells why it was not (no bitmap, or saving failed). */
    class CropResult(val uri: Uri?, val error: Exception?)

    private var bitmap: Bitmap? = null
    private var aspectRatioX = 0
    private var aspectRatioY = 0
    private var minResultWidth = 0
    private var minResultHeight = 0
    private var cropCompleteListener: OnCropImageCompleteListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
    }

    /** Fixes the crop to this width-to-height ratio. */
    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        require(aspectRatioX > 0 && aspectRatioY > 0) { "Aspect ratio must be positive" }
        this.aspectRatioX = aspectRatioX
        this.aspectRatioY = aspectRatioY
    }

    /** A crop smaller than this is scaled up, keeping its shape, until it is at least this size. */
    fun setMinCropResultSize(minCropResultWidth: Int, minCropResultHeight: Int) {
        minResultWidth = minCropResultWidth
        minResultHeight = minCropResultHeight
    }

    fun setOnCropImageCompleteListener(listener: OnCropImageCompleteListener?) {
        cropCompleteListener = listener
    }

    /**
     * Crops the current bitmap and saves it as JPEG to [saveUri] off the main thread, then tells
     * the listener set at that time, on the main thread.
     */
    fun saveCroppedImageAsync(saveUri: Uri) {
        val source = bitmap
        Thread {
            val result = try {
                CropResult(save(crop(source ?: throw IllegalStateException("No image to crop")), saveUri), null)
            } catch (e: Exception) {
                CropResult(null, e)
            }
            mainHandler.post { cropCompleteListener?.onCropImageComplete(this, result) }
        }.start()
    }

    private fun crop(source: Bitmap): Bitmap {
        var width = source.width
        var height = source.height
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            if (width.toLong() * aspectRatioY > height.toLong() * aspectRatioX) {
                width = (height.toLong() * aspectRatioX / aspectRatioY).toInt()
            } else {
                height = (width.toLong() * aspectRatioY / aspectRatioX).toInt()
            }
        }
        width = width.coerceAtLeast(1)
        height = height.coerceAtLeast(1)
        val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        val scale = max(minResultWidth.toFloat() / width, minResultHeight.toFloat() / height)
        if (scale <= 1f) return cropped
        return Bitmap.createScaledBitmap(cropped, ceil(width * scale).toInt(), ceil(height * scale).toInt(), true)
    }

    /** A file URI is written directly, any other through the content resolver. */
    private fun save(cropped: Bitmap, saveUri: Uri): Uri {
        val stream = if (saveUri.scheme == ContentResolver.SCHEME_FILE) {
            FileOutputStream(saveUri.path)
        } else {
            context.contentResolver.openOutputStream(saveUri) ?: throw IOException("Cannot write to $saveUri")
        }
        stream.use { cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return saveUri
    }

    private companion object {
        const val JPEG_QUALITY = 90
    }
}
