package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** A comment on a message ([parentEid]); a deleted comment stays, marked by who deleted it. */
data class CommentModel internal constructor(private val message: MessageResponse) :
    MessageModel by LegacyMessageModel(message),
    HasAuthorModel by LegacyHasAuthorModel(message),
    HasBodyModel by LegacyHasBodyModel(message),
    HasAttachmentsModel by LegacyHasAttachmentsModel(message),
    DeletableModel by LegacyDeletableModel(message),
    EditableModel by LegacyEditableModel(message) {

    /**
     * This is the EID of the commented message. It is null when the API sent no parent.
     */
    val parentEid: String? get() = message.parent
    /** "author" or "admin" for a deleted comment, null otherwise. */
    val deletedBy: String? get() = message.deletedBy

    /**
     * The constructor is internal, so this is the way to build one. The message's type is not
     * checked.
     */
    companion object {
        @JvmStatic
        fun fromLegacyMessage(message: MessageResponse): CommentModel = CommentModel(message)
    }
}
