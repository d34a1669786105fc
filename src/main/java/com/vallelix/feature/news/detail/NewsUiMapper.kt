/*
 * Builds the NewsTileUiModel the detail screen shows from a stored NewsModel and its optional
 * translation. Attachments are sorted by MIME type into images, videos and other files. The first
 * image becomes the header and is removed from the attachment list. Author, recipients, counters,
 * restrictions, schedule and pin fields are all derived here, and texts that need resources come
 * from the context.
 */
package com.vallelix.feature.news.detail

import android.content.Context
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.AuthorVisibleInfo
import com.vallelix.ui.models.BodyUiModel
import com.vallelix.ui.models.InteractionsUiModel
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.models.RestrictionUiModel
import com.vallelix.util.DateUtil
import nl.vallelix.partspoint.R
import org.threeten.bp.ZonedDateTime

/** Makes the news detail screen's item from the stored news item: its first image is the header, the other files attachments. */
class NewsUiMapper(private val context: Context) {

    /**
     * Called by the view model's reducer on every NewsItemChanged, so it runs again each time the
     * stored item changes.
     */
    fun map(news: NewsModel, translation: TranslationModel?): NewsTileUiModel {
        val files = news.attachments.map {
            when {
                // An image with an empty previewUrl uses its own URL as the preview, so that URL
                // then fills the first, second and fourth arguments.
                it.mimeType.startsWith("image/") -> AttachmentUiModel.Image(it.url, it.url, it.name, it.previewUrl.ifEmpty { it.url })
                // Videos get no preview here.
                it.mimeType.startsWith("video/") -> AttachmentUiModel.Video(it.url, it.url, it.name, null)
                else -> AttachmentUiModel.File(it.url, it.url, it.name, it.mimeType, it.size)
            }
        }
        // firstOrNull gives the first Image or null, so the cast to a nullable Image cannot fail.
        val header = files.firstOrNull { it is AttachmentUiModel.Image } as AttachmentUiModel.Image?
        val restriction = news.restrictionState
        // The read and acknowledged texts appear only when permissions contain view_readers or
        // view_acknowledgers. A pinned item with an unknown pinner gets the generic pinned text,
        // and an unpinned item gets a null pinnerName.
        return NewsTileUiModel(
            eid = news.eid,
            title = news.title,
            body = BodyUiModel(news.body, isHtml = true, isTooLong = false),
            authorEid = news.authorEid,
            authorName = news.author?.name.orEmpty(),
            authorAvatarUrl = news.author?.avatarUrl,
            authorState = when (news.author?.userState) {
                // Any other state, and a missing author, shows as active.
                UserModel.UserState.ANONYMIZED -> AuthorState.ANONYMIZED
                UserModel.UserState.DELETED -> AuthorState.DELETED
                else -> AuthorState.ACTIVE
            },
            attachments = files - listOfNotNull(header),
            headerImageUrl = header?.url,
            recipientsBadge = news.recipients.mapNotNull { it.displayName() }.joinToString(", ").ifEmpty { null },
            interactions = InteractionsUiModel(news.isLiked, news.numLikes, news.numComments, extraCount = 0),
            restrictionState = RestrictionUiModel(restriction?.isLocked ?: false, restriction?.isCommentsDisabled ?: false),
            timestamp = news.created,
            isEdited = news.isEdited,
            translation = translation,
            publishTimeInfo = news.publishAt?.takeIf { it.isAfter(ZonedDateTime.now()) }?.let {
                // This text appears only for a publish time still in the future, formatted as the
                // localized date and time joined by a space. A past or null publishAt gives null.
                context.getString(R.string.NEWS_SCHEDULED_FOR, "${DateUtil.DATE_FORMAT_LOCALIZED.format(it)} ${DateUtil.TIME_FORMAT_LOCALIZED.format(it)}")
            },
            authorVisibleInfo = AuthorVisibleInfo(
                readBy = context.getString(R.string.NEWS_READ_BY, news.numReads).takeIf { "view_readers" in news.permissions },
                acknowledgedBy = context.getString(R.string.NEWS_ACKNOWLEDGED_BY, news.numAcknowledged)
                    .takeIf { "view_acknowledgers" in news.permissions }
            ),
            isAcknowledgeable = news.isAcknowledgeable,
            isAcknowledgedByUser = news.isAcknowledged,
            hasOptions = true,
            readersCount = news.numReads,
            numAcknowledged = news.numAcknowledged,
            pinnerName = if (news.pinned) news.pinner?.name ?: context.getString(R.string.NEWS_PINNED) else null,
        )
    }

    /**
     * A recipient without a name shows its parentName, except a network recipient, which is
     * dropped. If no names are left, the badge is null rather than an empty string.
     */
    private fun RecipientModel.displayName(): String? = name ?: if (type == RecipientModel.Type.NETWORK) null else parentName
}
