package com.vallelix.feature.compose.message

import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot

/** What the compose screen shows: the recipient, the text to restore, suggestions, embed and attachments. */
data class ComposeState(
    val status: Status = Status.CANNOT_SEND,
    /** The text as last typed. */
    val text: CharSequence = "",
    val message: OneShot<CharSequence> = OneShot.empty(),
    val recipient: RecipientUiModel? = null,
    val sendError: OneShot<Throwable> = OneShot.empty(),
    val userSuggestions: UserSuggestions? = null,
    val showEmbedPlaceholder: Boolean = false,
    val embedUrl: EmbedUrlModel? = null,
    val attachments: List<ComposeAttachmentUiModel> = emptyList(),
    val uploadAttachmentFailed: OneShot<Throwable> = OneShot.empty()
) {
    /**
     * CAN_SEND and CANNOT_SEND come from canSend in the view model; SENDING and SENDING_SUCCEED
     * come from the send itself.
     */
    enum class Status { CANNOT_SEND, CAN_SEND, SENDING, SENDING_SUCCEED }

    /**
     * An empty list counts as no suggestions.
     */
    val isShowUserSuggestions: Boolean get() = !userSuggestions?.suggestions.isNullOrEmpty()
    /**
     * The footer and the suggestions never show together.
     */
    val isShowFooterLayout: Boolean get() = !isShowUserSuggestions
    val imagesAndVideos: List<ComposeAttachmentUiModel> get() = attachments.filter { it.type == "image" || it.type == "video" }
    /**
     * Everything that is neither an image nor a video, null type included. Items are removed by
     * equality.
     */
    val files: List<ComposeAttachmentUiModel> get() = attachments - imagesAndVideos.toSet()
    val hasVideoAttachment: Boolean get() = attachments.any { it.type == "video" }
    val hasImageAttachment: Boolean get() = attachments.any { it.type == "image" }
}

/** Users whose names match the "@query" typed between [start] and [end]. */
data class UserSuggestions(val start: Int, val end: Int, val suggestions: List<UserUiModel>)

/** The recipient shown above the text: its picture, or a Font Awesome glyph. */
data class RecipientUiModel(val eid: String, val name: String?, val iconUri: String? = null, val iconText: String? = null)

/**
 * A file attached to a message being written; [eid] is the uploaded file's once the upload is done.
 * [type] is "image", "video" or "file".
 */
data class ComposeAttachmentUiModel(
    override val eid: String,
    val type: String?,
    val previewUri: String,
    val isUploadInProgress: Boolean,
    val canDelete: Boolean = !isUploadInProgress
) : Message {
    /** The attachment's id on the screen that lists it. */
    val id: String get() = eid
}
