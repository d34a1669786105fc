package com.vallelix.ui.models

import org.threeten.bp.ZonedDateTime

/**
 * One version of a message in its edit history: [isOriginal] for the first one posted, [isLatest]
 * for the current one; [date] when it was posted or edited.
 */
data class EditHistoryUiModel(
    override val eid: String,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatarUrl: String?,
    override val authorState: AuthorState,
    override val body: BodyUiModel,
    override val attachments: List<AttachmentUiModel>,
    val date: ZonedDateTime,
    val isOriginal: Boolean,
    val isLatest: Boolean
) : HasAuthor, HasBody, HasAttachments
