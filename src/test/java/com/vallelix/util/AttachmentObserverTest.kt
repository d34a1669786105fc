/*
 * Checks how AttachmentObserver turns picker and camera results into an attachment result tagged
 * with its request type. Most tests use a registry that answers every launch at once, so no
 * activity has to start. The last test uses a real activity's registry and recreates the activity
 * between launch and result. Its pending request must therefore come back from saved state.
 * Results are read from attachmentResult after the main looper has been idled.
 */
package com.vallelix.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttachmentObserverTest {

    /** Answers every launch at once: the picked uri, or the camera's success flag. */
    private class AnsweringRegistry(private val picked: Uri?, private val captured: Boolean) : ActivityResultRegistry() {
        /**
         * Instead of starting an activity, dispatches a result under the same request code
         * straight away. TakePicture gets the captured flag; every other contract gets the picked
         * uri, which may be null.
         */
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            dispatchResult(requestCode, if (contract is ActivityResultContracts.TakePicture) captured else picked)
        }
    }

    /** A screen whose saved state the observer keeps its pending request in, as the create-task screen hands it in. */
    private fun screen() = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    /**
     * The registry answers at once, while the saved-state registry belongs to a real activity.
     * onCreate is called by hand before any launch.
     */
    private fun observer(picked: Uri?, captured: Boolean = false) =
        AttachmentObserver(AnsweringRegistry(picked, captured), screen().get().savedStateRegistry).apply { onCreate() }

    /**
     * Uses the activity's own registry, so launches really start activities and results arrive
     * only through dispatchResult.
     */
    private fun ComponentActivity.observer() = AttachmentObserver(activityResultRegistry, savedStateRegistry).apply { onCreate() }

    private fun AttachmentObserver.result(): AttachmentObserver.AttachmentResult? {
        // Idling the main looper lets posted result updates land before the value is read.
        shadowOf(Looper.getMainLooper()).idle()
        return attachmentResult.value
    }

    @Test
    fun eachPickerTagsItsResult() {
        val picked = Uri.parse("content://files/1")
        val attachments = observer(picked)

        // Each pick replaces the previous result, so each assertion reads the tag of the pick just
        // made.
        attachments.pickUpVideo()
        assertEquals(AttachmentObserver.REQUEST_TYPE_VIDEO, attachments.result()?.requestType)
        attachments.pickUpFile()
        assertEquals(AttachmentObserver.REQUEST_TYPE_FILE, attachments.result()?.requestType)
        attachments.pickUpImage()
        assertEquals(AttachmentObserver.REQUEST_TYPE_IMAGE, attachments.result()?.requestType)
        // Every picker gets the same picked uri; only the tag differs.
        assertEquals(picked, attachments.result()?.uri)
    }

    @Test
    fun aCapturedImageIsTheGivenDestination() {
        val destination = Uri.parse("content://camera/photo.jpg")
        val attachments = observer(picked = null, captured = true)

        // The camera contract answers with a success flag only, so the uri in the result is the
        // destination passed in.
        attachments.captureImage(destination)

        assertEquals(AttachmentObserver.REQUEST_TYPE_IMAGE, attachments.result()?.requestType)
        assertEquals(destination, attachments.result()?.uri)
    }

    @Test
    fun nothingPickedOrCapturedGivesNoResult() {
        // Both a null pick and a false capture leave the result unset.
        val attachments = observer(picked = null, captured = false)

        attachments.pickUpFile()
        attachments.captureImage(Uri.parse("content://camera/photo.jpg"))

        assertNull(attachments.result())
    }

    @Test
    fun aResultArrivingAfterTheScreenIsRecreatedKeepsItsRequest() {
        val picked = Uri.parse("content://files/clip.mp4")
        val destination = Uri.parse("content://camera/photo.jpg")
        var activity = screen()
        activity.get().observer().pickUpVideo()
        // The request code is read before recreating the activity, and the result is later
        // dispatched under that code to the new activity's registry.
        var request = shadowOf(activity.get()).nextStartedActivityForResult
        activity = activity.recreate()
        // A new observer is made on the recreated activity before the result arrives, and it must
        // find the video request in saved state.
        var attachments = activity.get().observer()
        activity.get().activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(AttachmentObserver.REQUEST_TYPE_VIDEO, attachments.result()?.requestType)

        attachments.captureImage(destination)
        request = shadowOf(activity.get()).nextStartedActivityForResult
        activity = activity.recreate()
        attachments = activity.get().observer()
        // The intent is empty, so the uri can only come from the destination kept across
        // recreation.
        activity.get().activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent())
        assertEquals(destination, attachments.result()?.uri)
    }
}
