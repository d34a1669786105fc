/*
 * Connects the camera and the system content picker to one LiveData that screens observe. On
 * ON_CREATE it restores the pending request type and camera destination, registers a provider that
 * saves them again, and then registers both result launchers. The capture and pick methods use
 * those lateinit launchers, so they only work after ON_CREATE. Each successful result is posted as
 * an AttachmentResult tagged with a request-type code.
 */
package com.vallelix.util

import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.savedstate.SavedStateRegistry

/**
 * Picks and captures attachments through [registry]. The pending request type and camera
 * destination are kept in [savedStateRegistry], so a result that arrives after the screen is
 * recreated still reaches them.
 */
class AttachmentObserver(
    private val registry: ActivityResultRegistry,
    private val savedStateRegistry: SavedStateRegistry
) : LifecycleObserver {

    private lateinit var takePicture: ActivityResultLauncher<Uri>

    private lateinit var getContent: ActivityResultLauncher<String>

    /**
     * Set only by captureImage or a restore; the saved-state provider checks isInitialized because
     * reading an unset lateinit throws.
     */
    private lateinit var imageDestinationPath: Uri

    /**
     * -1 means no pick has been requested yet; each pick method sets 0, 1 or 2 just before
     * launching, and the picker callback tags its result with that value.
     */
    private var requestType = -1

    private val _resultToDispatch = MutableLiveData<AttachmentResult>()
    val attachmentResult: LiveData<AttachmentResult> = _resultToDispatch

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Restored before registering, as a registration delivers a pending result at once.
        savedStateRegistry.consumeRestoredStateForKey(VALLELIX_ATTACHMENT_STATE_KEY)?.let { state ->
            requestType = state.getInt(REQUEST_TYPE_KEY, -1)
            state.getParcelable<Uri>(IMAGE_DESTINATION_PATH_KEY)?.let { imageDestinationPath = it }
        }
        savedStateRegistry.registerSavedStateProvider(VALLELIX_ATTACHMENT_STATE_KEY) {
            Bundle().apply {
                putInt(REQUEST_TYPE_KEY, requestType)
                if (::imageDestinationPath.isInitialized) putParcelable(IMAGE_DESTINATION_PATH_KEY, imageDestinationPath)
            }
        }
        takePicture = registry.register(
            VALLELIX_TAKE_PICTURE_KEY,
            ActivityResultContracts.TakePicture()
        ) { imageCaptureSuccessfull ->
            if (imageCaptureSuccessfull) {
                // A failed or cancelled capture posts nothing; postValue delivers the result to
                // observers on the main thread.
                _resultToDispatch.postValue(AttachmentResult(REQUEST_TYPE_IMAGE, imageDestinationPath))
            }
        }

        // One launcher serves image, video and file picks, so only requestType tells them apart in
        // the result; a null uri (cancelled pick) posts nothing.
        getContent = registry.register(
            VALLELIX_GET_CONTENT_KEY,
            ActivityResultContracts.GetContent()
        ) { uri ->
            uri?.let { uri ->
                _resultToDispatch.postValue(AttachmentResult(requestType, uri))
            }
        }
    }

    /**
     * The destination is stored before launching so the capture callback can report the same uri
     * the camera wrote into.
     */
    fun captureImage(uri: Uri) {
        imageDestinationPath = uri
        takePicture.launch(uri)
    }

    fun pickUpImage() {
        requestType = REQUEST_TYPE_IMAGE
        getContent.launch("image/*")
    }

    fun pickUpVideo() {
        requestType = REQUEST_TYPE_VIDEO
        getContent.launch("video/*")
    }

    fun pickUpFile() {
        requestType = REQUEST_TYPE_FILE
        getContent.launch("*/*")
    }

    class AttachmentResult(val requestType: Int, val uri: Uri)

    companion object {
        private const val VALLELIX_TAKE_PICTURE_KEY = "vallelixTakePicture"
        private const val VALLELIX_GET_CONTENT_KEY = "vallelixGetContent"
        private const val VALLELIX_ATTACHMENT_STATE_KEY = "vallelixAttachmentState"
        private const val REQUEST_TYPE_KEY = "requestType"
        private const val IMAGE_DESTINATION_PATH_KEY = "imageDestinationPath"
        /**
         * The camera path always reports REQUEST_TYPE_IMAGE.
         */
        const val REQUEST_TYPE_IMAGE = 0
        const val REQUEST_TYPE_VIDEO = 1
        const val REQUEST_TYPE_FILE = 2
    }
}
