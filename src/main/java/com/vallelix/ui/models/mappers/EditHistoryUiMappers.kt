package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.BodyUiModel
import com.vallelix.ui.models.EditHistoryUiModel

/** Makes the items of the edit history screen from the versions of a message. */
class EditHistoryUiMappers {

    /**
     * [index] is the version's place in the history of [count] versions, latest first: index 0 is
     * the current version, the last one the original. A version without a date is left out (null).
     */
    fun mapToUiModel(message: MessageModel, index: Int, count: Int): EditHistoryUiModel? {
        // Versions without a creation date cannot be placed in the history, so they are dropped.
        val date = message.created ?: return null
        // Messages without an author give a null eid and avatar, an empty name and the ACTIVE
        // state.
        val author = (message as? HasAuthorModel)?.author
        // Example with count = 3: index 0 is latest, index 2 is original. With count = 1 the
        // single version is both. Only news bodies are treated as HTML.
        return EditHistoryUiModel(
            eid = message.eid,
            authorEid = author?.eid,
            authorName = author?.name.orEmpty(),
            authorAvatarUrl = author?.avatarUrl,
            authorState = author.toAuthorState(),
            body = BodyUiModel(
                displayText = (message as? HasBodyModel)?.body.orEmpty(),
                isHtml = message.type == MessageModel.Type.NEWS,
                isTooLong = false
            ),
            attachments = (message as? HasAttachmentsModel)?.attachments.orEmpty().map { it.toUiModel() },
            date = date,
            isOriginal = index == count - 1,
            isLatest = index == 0
        )
    }

    /**
     * A missing user or an unknown state counts as ACTIVE.
     */
    private fun UserModel?.toAuthorState(): AuthorState =
        when (this?.userState) {
            UserModel.UserState.ANONYMIZED -> AuthorState.ANONYMIZED
            UserModel.UserState.DELETED -> AuthorState.DELETED
            else -> AuthorState.ACTIVE
        }

    private fun ImageModel.toUiModel(): AttachmentUiModel =
        when {
            // The attachment's url also serves as its eid. An empty previewUrl falls back to the
            // full image url.
            mimeType.startsWith("image/") -> AttachmentUiModel.Image(url, url, name, previewUrl.ifEmpty { url })
            // Any mime type that is neither image nor video becomes a File.
            mimeType.startsWith("video/") -> AttachmentUiModel.Video(url, url, name, null)
            else -> AttachmentUiModel.File(url, url, name, mimeType, size)
        }
}
