/*
 * Each adapter reads one trait from a MessageResponse and works out its values once, when it is
 * built. The message model classes hand their interfaces to these adapters and never update them
 * later.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

/** The MessageModel part of a stored or fetched MessageResponse. */
internal class LegacyMessageModel(message: MessageResponse) : MessageModel {
    override val eid: String = message.eid
    /**
     * A null messageType, or one that is not listed, becomes UNKNOWN.
     */
    override val type: MessageModel.Type = MessageModel.Type.fromLegacy(message.messageType)
    override val containerEid: String? = message.container
    override val created: ZonedDateTime? = message.created
    /**
     * A null permissions list reads as empty, so checking it never needs a null test.
     */
    override val permissions: List<String> = message.permissions.orEmpty()
}

internal class LegacyHasAuthorModel(message: MessageResponse) : HasAuthorModel {
    override val author: UserModel? = message.embedded?.author?.toModel()
    /**
     * This is taken from the mapped author, so it is null whenever no author was embedded.
     */
    override val authorEid: String? = author?.eid
}

internal class LegacyHasBodyModel(message: MessageResponse) : HasBodyModel {
    override val body: String = message.message.orEmpty()
}

internal class LegacyHasTitleModel(message: MessageResponse) : HasTitleModel {
    override val title: String = message.title.orEmpty()
}

/** The message's recipients, or its main recipient when only that one was embedded. */
internal class LegacyHasRecipientsModel(message: MessageResponse) : HasRecipientsModel {
    /**
     * The embedded list wins even when it is empty. Only a null list falls back to the single
     * recipient, giving one entry, or none if that recipient is absent too.
     */
    override val recipients: List<RecipientModel> =
        (message.embedded?.recipients ?: listOfNotNull(message.embedded?.recipient)).map { it.toModel() }
}

internal class LegacyHasAttachmentsModel(message: MessageResponse) : HasAttachmentsModel {
    /**
     * An attachment without a file is dropped, so three embedded attachments with one missing its
     * file give two images.
     */
    override val attachments: List<ImageModel> =
        message.embedded?.attachments.orEmpty().filter { it.file != null }.map { LegacyImageModel(it) }
}

internal class LegacyRestrictableModel(message: MessageResponse) : RestrictableModel {
    /**
     * commentable false gives isCommentsDisabled true.
     */
    override val restrictionState = RestrictableModel.RestrictionState(
        isLocked = message.locked,
        isCommentsDisabled = !message.commentable
    )
}

internal class LegacySubscribableModel(message: MessageResponse) : SubscribableModel {
    /**
     * Without end-user metadata the message reads as not subscribed.
     */
    override val isSubscribed: Boolean = message.endUserMetadata?.subscribed ?: false
}

internal class LegacyDeletableModel(message: MessageResponse) : DeletableModel {
    /**
     * Any non-null deletedBy, whether author or admin, marks the message deleted.
     */
    override val isDeleted: Boolean = message.deletedBy != null
}

internal class LegacyEditableModel(message: MessageResponse) : EditableModel {
    override val isEdited: Boolean = message.edited
}

internal class LegacyHasPollModel(message: MessageResponse) : HasPollModel {
    /**
     * A message without a poll reads as not ended.
     */
    override val isEnded: Boolean = message.poll?.ended ?: false
}
