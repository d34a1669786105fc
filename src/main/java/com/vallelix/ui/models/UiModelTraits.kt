package com.vallelix.ui.models

/** An item of a list that shows a message; click listeners get it back. */
interface Message {
    /**
     * The id click listeners get back to find the message.
     */
    val eid: String
}

/** Whether a message's author can still be shown and opened. */
enum class AuthorState { ACTIVE, ANONYMIZED, DELETED }

/** An item showing who wrote it. */
interface HasAuthor {
    /**
     * Null, with an empty authorName, when the message has no author model.
     */
    val authorEid: String?
    val authorName: String
    /**
     * Null when the author has no picture.
     */
    val authorAvatarUrl: String?
    val authorState: AuthorState
}

/** An item showing a message text. */
interface HasBody : Message {
    /**
     * The text shown in the tile or screen.
     */
    val body: BodyUiModel
}

/** A text to show: HTML (news) or plain text; [isTooLong] texts show a "read more" link. */
data class BodyUiModel(
    val displayText: String,
    val isHtml: Boolean,
    val isTooLong: Boolean
)

/** An item showing the files attached to a message. */
interface HasAttachments {
    val attachments: List<AttachmentUiModel>
}

sealed class AttachmentUiModel {
    /**
     * In edit history the attachment's url also serves as its eid.
     */
    abstract val eid: String

    /**
     * In edit history previewUrl falls back to url when the model's preview is empty.
     */
    data class Image(override val eid: String, val url: String, val name: String?, val previewUrl: String) : AttachmentUiModel()

    /**
     * The edit-history mapper leaves hls null and plays from url.
     */
    data class Video(override val eid: String, val url: String, val name: String?, val hls: String?) : AttachmentUiModel()

    data class File(override val eid: String, val url: String, val name: String?, val mimeType: String, val size: Long) :
        AttachmentUiModel()

    /** A link attached to a message, opened in the browser. */
    data class Url(override val eid: String, val url: String) : AttachmentUiModel()

    /** Several images shown together; opening one shows all, from that one. */
    data class Slider(override val eid: String, val attachments: List<Image>) : AttachmentUiModel()
}
