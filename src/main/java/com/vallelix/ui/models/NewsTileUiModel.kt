package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.TranslationModel
import org.threeten.bp.ZonedDateTime

/** An item a recipient may have to acknowledge having read. */
interface Acknowledgeable {
    /**
     * True when the item asks its recipients to acknowledge it. A model can be acknowledgeable but
     * not yet acknowledged. It cannot be acknowledged without being acknowledgeable.
     */
    val isAcknowledgeable: Boolean
    /**
     * True once the current user has acknowledged the item. Read it together with
     * isAcknowledgeable, since it means nothing for items that ask for no acknowledgement.
     */
    val isAcknowledgedByUser: Boolean
}

/** What only the author (or who may see it) is shown: "Read by 6", "Acknowledged by 3"; null when not shown. */
data class AuthorVisibleInfo(val readBy: String?, val acknowledgedBy: String?)

/** A news item as its detail screen shows it. */
data class NewsTileUiModel(
    override val eid: String,
    val title: String,
    override val body: BodyUiModel,
    override val authorEid: String?,
    override val authorName: String,
    override val authorAvatarUrl: String?,
    override val authorState: AuthorState,
    override val attachments: List<AttachmentUiModel>,
    val headerImageUrl: String?,
    val recipientsBadge: String?,
    val interactions: InteractionsUiModel,
    override val restrictionState: RestrictionUiModel,
    override val timestamp: ZonedDateTime?,
    override val isEdited: Boolean,
    val translation: TranslationModel?,
    /** "Scheduled for ..." while the item is not published yet. */
    val publishTimeInfo: String?,
    val authorVisibleInfo: AuthorVisibleInfo,
    override val isAcknowledgeable: Boolean,
    override val isAcknowledgedByUser: Boolean,
    val hasOptions: Boolean,
    val readersCount: Int,
    val numAcknowledged: Int,
    /** Who pinned the item, while it is pinned. */
    override val pinnerName: String?,
) : HasBody, HasAuthor, HasAttachments, Acknowledgeable, HasRestriction, HasTimestamp, HasPinner, Likeable, Commentable, HasOptions
