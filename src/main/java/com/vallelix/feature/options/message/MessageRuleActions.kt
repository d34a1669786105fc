/*
 * Declares, for each message option, which message kinds it applies to, which permission constant
 * it names and when it is enabled. The kinds are blocks that add entries to a RuleType with unary
 * plus when run against one; shared blocks cover the timeline, written, poll and event kinds. Some
 * enabled checks are lambdas over constructor values, fixed when the action is built; others are
 * check classes such as PinEnabledCheck.
 */
package com.vallelix.feature.options.message

import com.vallelix.feature.options.RuleType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.MessageModel.Type.APP_UPDATE
import com.vallelix.module.data.model.domain.MessageModel.Type.COMMENT
import com.vallelix.module.data.model.domain.MessageModel.Type.EVENT
import com.vallelix.module.data.model.domain.MessageModel.Type.NEWS
import com.vallelix.module.data.model.domain.MessageModel.Type.POLL
import com.vallelix.module.data.model.domain.MessageModel.Type.UPDATE
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.other.Constants

/** Timeline messages: what can be locked, closed for comments, followed or pinned. */
private val timelineTypes: RuleType<MessageModel.Type>.() -> Unit = { +UPDATE; +NEWS; +POLL; +EVENT; +APP_UPDATE }
/**
 * The timeline kinds plus COMMENT.
 */
private val writtenTypes: RuleType<MessageModel.Type>.() -> Unit = { +UPDATE; +NEWS; +POLL; +EVENT; +APP_UPDATE; +COMMENT }
private val pollTypes: RuleType<MessageModel.Type>.() -> Unit = { +POLL }
private val eventTypes: RuleType<MessageModel.Type>.() -> Unit = { +EVENT }

/**
 * Declares no enabled check, only its kinds and permission.
 */
object DeleteRuleAction : RuleAction {
    override val types = writtenTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_DELETE
}

/** Only the types the app's editor (ComposeMessageActivity) takes. */
object EditRuleAction : RuleAction {
    override val types: RuleType<MessageModel.Type>.() -> Unit = { +UPDATE; +COMMENT }
    override val permission: String = Constants.MESSAGE_PERMISSION_EDIT
}

/**
 * Its kinds come from reportMessageRuleTypes, run on the same RuleType; it names no permission.
 */
object ReportMessageRuleAction : RuleAction {
    override val types: RuleType<MessageModel.Type>.() -> Unit = { reportMessageRuleTypes() }
}

/**
 * Lock, unlock and both comment toggles all name MESSAGE_PERMISSION_LOCK.
 */
class LockRuleAction(model: MessageModel) : RuleAction {
    override val types = timelineTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_LOCK
    override val isEnabled: () -> Boolean = LockEnabledCheck(model)
}

class UnlockRuleAction(model: MessageModel) : RuleAction {
    override val types = timelineTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_LOCK
    /**
     * False for a model that isn't a RestrictableModel or has no restriction state; true only when
     * that state says locked.
     */
    override val isEnabled: () -> Boolean = { (model as? RestrictableModel)?.restrictionState?.isLocked == true }
}

class CommentOnRuleAction(model: MessageModel) : RuleAction {
    override val types = timelineTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_LOCK
    override val isEnabled: () -> Boolean = CommentOnEnabledCheck(model)
}

class CommentOffRuleAction(model: MessageModel) : RuleAction {
    override val types = timelineTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_LOCK
    override val isEnabled: () -> Boolean = CommentOffEnabledCheck(model)
}

/**
 * Neither notification action names a permission.
 */
class NotificationOnRuleAction(model: MessageModel) : RuleAction {
    override val types = timelineTypes
    override val isEnabled: () -> Boolean = NotificationOnEnabledCheck(model)
}

class NotificationOffRuleAction(model: MessageModel) : RuleAction {
    override val types = timelineTypes
    override val isEnabled: () -> Boolean = NotificationOffEnabledCheck(model)
}

/**
 * Poll-only, like UnVote; its check is given the ended and locked flags directly.
 */
class EndPollRuleAction(isEnded: Boolean, isLocked: Boolean) : RuleAction {
    override val types = pollTypes
    override val permission: String = Constants.MESSAGE_POLL_PERMISSION_END
    override val isEnabled: () -> Boolean = EndPollEnabledCheck(isEnded, isLocked)
}

class UnVoteRuleAction(hasUserVoted: Boolean, isLocked: Boolean, isEnded: Boolean) : RuleAction {
    override val types = pollTypes
    override val permission: String = Constants.MESSAGE_POLL_PERMISSION_VOTE
    /**
     * Example: a user who voted on an ended poll that isn't locked gets false, because isEnded
     * must be false.
     */
    override val isEnabled: () -> Boolean = { hasUserVoted && !isLocked && !isEnded }
}

/** The network-wide pin permission stands in for a message permission; see PinEnabledCheck. */
class PinRuleAction(
    hasPermission: Boolean,
    byRecipientType: Boolean,
    byRecipientGroupType: Boolean,
    isNotPinned: Boolean,
    pinningPollsEnabled: Boolean
) : RuleAction {
    /**
     * Same kinds as the timeline set, but without APP_UPDATE.
     */
    override val types: RuleType<MessageModel.Type>.() -> Unit = { +UPDATE; +NEWS; +POLL; +EVENT }
    override val isEnabled: () -> Boolean =
        PinEnabledCheck(hasPermission, byRecipientType, byRecipientGroupType, isNotPinned, pinningPollsEnabled)
}

class UnpinRuleAction(
    hasPermission: Boolean,
    byRecipientType: Boolean,
    byRecipientGroupType: Boolean,
    isPinned: Boolean,
    pinningPollsEnabled: Boolean
) : RuleAction {
    override val types: RuleType<MessageModel.Type>.() -> Unit = { +UPDATE; +NEWS; +POLL; +EVENT }
    /**
     * Every condition must hold, pinningPollsEnabled included, whatever the message kind: with it
     * false, unpin is never enabled. Either recipient flag is enough.
     */
    override val isEnabled: () -> Boolean =
        { hasPermission && (byRecipientType || byRecipientGroupType) && isPinned && pinningPollsEnabled }
}

/**
 * Cancel and reinstate each name their own permission and take only event messages.
 */
class CancelEventRuleAction(isCancelled: Boolean) : RuleAction {
    override val types = eventTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_CANCEL
    override val isEnabled: () -> Boolean = CancelEventEnabledCheck(isCancelled)
}

class ReinstateEventRuleAction(isCancelled: Boolean) : RuleAction {
    override val types = eventTypes
    override val permission: String = Constants.MESSAGE_PERMISSION_REINSTATE
    override val isEnabled: () -> Boolean = ReinstateEventEnabledCheck(isCancelled)
}

class EditHistoryRuleAction(isEdited: Boolean) : RuleAction {
    /**
     * Covers the written kinds except APP_UPDATE.
     */
    override val types: RuleType<MessageModel.Type>.() -> Unit = { +UPDATE; +NEWS; +POLL; +EVENT; +COMMENT }
    override val isEnabled: () -> Boolean = EditHistoryEnabledCheck(isEdited)
}

/**
 * Translating is offered while no translation is shown: none is stored, or the screen shows the
 * original ([hideOriginalContentVisibility]).
 */
class TranslateRuleAction(
    isDeleted: Boolean,
    enabled: Boolean,
    translation: TranslationModel?,
    hideOriginalContentVisibility: Boolean
) : RuleAction {
    override val types = writtenTypes
    /**
     * Example: a stored translation with hideOriginalContentVisibility false gives false. The same
     * translation with it true, or no translation at all, gives true when enabled is true and the
     * message isn't deleted.
     */
    override val isEnabled: () -> Boolean =
        { enabled && !isDeleted && (translation == null || hideOriginalContentVisibility) }
}

class ShowOriginalContentRuleAction(translation: TranslationModel?, isDeleted: Boolean) : RuleAction {
    override val types = writtenTypes
    /**
     * Offered only while a translation is stored and the message isn't deleted, whatever the
     * screen currently shows.
     */
    override val isEnabled: () -> Boolean = { translation != null && !isDeleted }
}

