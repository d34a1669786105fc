/*
 * Checks that cropping a news cover returns RESULT_OK with a file whose image is 3:1: a 600×600
 * PNG source comes back 600 wide and 200 high. Done is only clicked after the cropper view has a
 * drawable, so the crop acts on the loaded image.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import java.io.File
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageCropperActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun aCroppedCoverIsSavedToAFileAtThreeToOne() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val source = File(context.cacheDir, "photo.png")
        source.outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = AppHost.launch<ImageCropperActivity>(
            ImageCropperActivity.getStartIntentForNewsCover(context, Uri.fromFile(source).toString())
        )
        AppHost.waitUntil { screen.findViewById<android.widget.ImageView>(R.id.imageCropper).drawable != null }

        shadowOf(screen).clickMenuItem(R.id.actionDone)
        AppHost.waitUntil { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val cropped = BitmapFactory.decodeFile(shadowOf(screen).resultIntent.data!!.path)
        // The width is kept and the height becomes 600 / 3 = 200.
        assertEquals(600, cropped.width)
        assertEquals(200, cropped.height)
    }
}
