package com.vallelix.feature.options

import androidx.annotation.StringRes
import java.io.Serializable
import nl.vallelix.partspoint.R

/** A way to add an attachment, offered by [AttachmentsOptionsFragment]. */
sealed class AttachmentOption(@StringRes val title: Int) : Serializable {
    /**
     * Data objects compare equal by type, so a copy read back from the sheet's Serializable
     * arguments still matches in a when.
     */
    data object ImageCamera : AttachmentOption(R.string.COMPOSE_TAKE_PHOTO)
    data object ImageGallery : AttachmentOption(R.string.COMPOSE_ADD_IMAGE)
    data object Attachment : AttachmentOption(R.string.COMPOSE_ADD_FILE)
    /** Disabled while the message already has a video: it takes one at most. */
    data class VideoGallery(val isEnabled: Boolean) : AttachmentOption(R.string.COMPOSE_ADD_VIDEO)
}
