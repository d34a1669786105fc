/*
 * One-off events the compose news screen handles once each, apart from the ComposeNewsUiState
 * parts it redraws. Being sealed, the events can be handled with an exhaustive when.
 */
package com.vallelix.ui.state.composenews

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.options.AttachmentOption

/** One-off things the compose news screen does: open a picker or menu, show an error, close. */
sealed class ComposeNewsUiEvent {
    object OpenRecipientsList : ComposeNewsUiEvent()
    data class ShowAttachmentsMenu(val options: List<AttachmentOption>) : ComposeNewsUiEvent()
    /**
     * isDeleteEnabled is whether the menu offers to remove the cover image, e.g. only once one is
     * set.
     */
    data class ShowCoverImageMenu(val isDeleteEnabled: Boolean) : ComposeNewsUiEvent()
    /**
     * The picked image is passed as a URI string for the cropper to open.
     */
    data class OpenImageCropper(val imageUri: String) : ComposeNewsUiEvent()
    object OpenCaptureImageAttachmentScreen : ComposeNewsUiEvent()
    object OpenSelectVideoAttachmentScreen : ComposeNewsUiEvent()
    object OpenSelectImageAttachmentScreen : ComposeNewsUiEvent()
    object OpenAddAttachmentScreen : ComposeNewsUiEvent()
    object OpenCaptureCoverImageScreen : ComposeNewsUiEvent()
    object OpenSelectCoverImageScreen : ComposeNewsUiEvent()
    /**
     * Two connection errors are kept apart, so the message can say whether loading recipients or
     * sending failed.
     */
    object NoConnectionErrorForRecipients : ComposeNewsUiEvent()
    object NoConnectionErrorForSendingMessage : ComposeNewsUiEvent()
    object RecipientError : ComposeNewsUiEvent()
    object ReadingImageFileError : ComposeNewsUiEvent()
    object UploadCoverImageError : ComposeNewsUiEvent()
    object HideKeyboard : ComposeNewsUiEvent()
    object UploadError : ComposeNewsUiEvent()
    /** [timeUntilAvailable] in milliseconds. */
    data class CloseScreenOnSuccess(val timeUntilAvailable: Long, val hasVideo: Boolean) : ComposeNewsUiEvent()
    object ErrorCreatingNewsItem : ComposeNewsUiEvent()
    object ShowDiscardMessageDialog : ComposeNewsUiEvent()
    object ShowDeleteCoverImageDialog : ComposeNewsUiEvent()
    /**
     * Enabling the send button is sent as an event, so the screen sets it each time it is told to.
     */
    data class SendButtonEnabled(val isEnabled: Boolean) : ComposeNewsUiEvent()
    object ShowUploadInProgress : ComposeNewsUiEvent()
    /**
     * A news item holds at most one video, hence a nullable video beside the lists of images and
     * files.
     */
    data class UploadsUpdated(
        val video: ComposeAttachmentUiModel?,
        val images: List<ComposeAttachmentUiModel>,
        val files: List<ComposeAttachmentUiModel>
    ) : ComposeNewsUiEvent()
}
