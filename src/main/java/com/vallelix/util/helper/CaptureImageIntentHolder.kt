package com.vallelix.util.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vallelix.util.ImageUtils
import java.io.File

/**
 * Keeps the file a camera app is asked to write its photo to, since the camera's result does not
 * name it; a screen saves and restores it with its own state.
 */
class CaptureImageIntentHolder {

    var destinationFile: File? = null
        private set

    /** A camera intent writing to a new private file, which becomes the destination. */
    fun createCaptureIntent(activity: Activity): Intent {
        // The file must exist before the intent is built, so the camera has a target to write to.
        val file = ImageUtils.createEmptyPrivateImageFile(activity)
        // Replaces any earlier destination; the earlier file is not deleted here.
        destinationFile = file
        return ImageUtils.getCaptureImageIntent(activity, file)
    }

    fun clear() {
        destinationFile = null
    }

    fun saveState(outState: Bundle) {
        // Saves nothing when there is no destination, and a later restore then leaves it null.
        destinationFile?.let { outState.putString(DESTINATION_FILE, it.path) }
    }

    fun restoreState(savedInstanceState: Bundle) {
        // A bundle without the key clears the destination.
        destinationFile = savedInstanceState.getString(DESTINATION_FILE)?.let(::File)
    }

    private companion object {
        const val DESTINATION_FILE = "CaptureImageIntentHolder.destinationFile"
    }
}
