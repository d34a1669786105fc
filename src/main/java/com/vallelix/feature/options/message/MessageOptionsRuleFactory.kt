/*
 * Builds the Rule for one message option. provideRule dispatches on the OptionType to a private
 * builder, which reads the facts it needs from the message model, network response, translation
 * and hidden-options set. The builder then passes those facts, with a matching rule action, to
 * buildRule. Most facts come from optional capabilities such as recipients, pins, polls, events,
 * edits, deletion or restriction state, and a model lacking a capability contributes false for
 * that fact. The class holds no state, so calls may come in any order and may repeat.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.DeletableModel
import com.vallelix.module.data.model.domain.EditableModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.HasPinModel
import com.vallelix.module.data.model.domain.HasPollModel
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NetworkPermission
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel

class MessageOptionsRuleFactory {

    /**
     * Delete, edit and report pass singleton actions that take no message facts, so only the model
     * itself reaches buildRule.
     */
    private fun deleteRule(model: MessageModel) = buildRule(model, DeleteRuleAction)

    /**
     * A model without poll data counts as not ended, and one without a restriction state counts as
     * not locked, through the false fallbacks.
     */
    private fun endPollRule(model: MessageModel) = buildRule(
        model,
        EndPollRuleAction(
            isEnded = model.andIs<HasPollModel, Boolean> { isEnded } ?: false,
            isLocked = model.andIs<RestrictableModel, Boolean> { restrictionState?.isLocked } ?: false
        )
    )

    /**
     * Lock, unlock, comment on and off, and notification on and off hand the whole model to their
     * actions instead of precomputed flags.
     */
    private fun lockRule(model: MessageModel) = buildRule(model, LockRuleAction(model))

    private fun unlockRule(model: MessageModel) = buildRule(model, UnlockRuleAction(model))

    private fun commentOnRule(model: MessageModel) = buildRule(model, CommentOnRuleAction(model))

    private fun commentOffRule(model: MessageModel) = buildRule(model, CommentOffRuleAction(model))

    private fun notificationOnRule(model: MessageModel) = buildRule(model, NotificationOnRuleAction(model))

    private fun notificationOffRule(model: MessageModel) = buildRule(model, NotificationOffRuleAction(model))

    private fun editRule(model: MessageModel) = buildRule(model, EditRuleAction)

    /**
     * Gathers five independent flags for PinRuleAction. Each flag is computed here so the action
     * receives plain booleans and never the network response.
     */
    private fun pinRule(model: MessageModel, network: NetworkResponse): Rule {
        val hasPermission = network.hasPermission(NetworkPermission.PIN_UPDATE.permission)
        // True when any recipient has the NETWORK type. A model without recipients, or with null
        // recipients, gives false.
        val byRecipientType = model.instanceOf<HasRecipientsModel>()?.recipients?.any {
            it.type == RecipientModel.Type.NETWORK
        } ?: false
        // True when any recipient's group type is business unit, local department or department.
        // An empty recipient list maps to an empty list, and contains then gives false.
        val byRecipientGroupType = model.instanceOf<HasRecipientsModel>()?.recipients
            ?.map { recipient -> recipient.groupType }
            ?.let {
                it.contains(GroupType.BUSINESS_UNIT) || it.contains(GroupType.LOCAL_DEPARTMENT) ||
                    it.contains(GroupType.DEPARTMENT)
            } ?: false
        // true when the message is not pinned yet
        val isNotPinned = !(model.instanceOf<HasPinModel>()?.pinned ?: false)

        // Polls may be pinned only when the network's pinningPolls feature is on, and every other
        // message type passes this check. For example, a POLL message with null features gives
        // false, while a NEWS message gives true whatever the features say.
        val pinningPollsEnabled: Boolean = if (model.type == MessageModel.Type.POLL) {
            network.features?.pinningPolls ?: false
        } else {
            true
        }

        return buildRule(
            model, PinRuleAction(hasPermission, byRecipientType, byRecipientGroupType, isNotPinned, pinningPollsEnabled)
        )
    }

    /**
     * Mirrors pinRule with the same permission, recipient and poll checks. The only difference is
     * that it passes the current pinned state itself, not its negation.
     */
    private fun unpinRule(model: MessageModel, network: NetworkResponse): Rule {
        val hasPermission = network.hasPermission(NetworkPermission.PIN_UPDATE.permission)
        val byRecipientType = model.instanceOf<HasRecipientsModel>()?.recipients?.any {
            it.type == RecipientModel.Type.NETWORK
        } ?: false
        val byRecipientGroupType = model.instanceOf<HasRecipientsModel>()?.recipients
            ?.map { recipient -> recipient.groupType }
            ?.let {
                it.contains(GroupType.BUSINESS_UNIT) || it.contains(GroupType.LOCAL_DEPARTMENT) ||
                    it.contains(GroupType.DEPARTMENT)
            } ?: false
        val isPinned = model.instanceOf<HasPinModel>()?.pinned ?: false

        val pinningPollsEnabled: Boolean = if (model.type == MessageModel.Type.POLL) {
            network.features?.pinningPolls ?: false
        } else {
            true
        }

        return buildRule(
            model, UnpinRuleAction(hasPermission, byRecipientType, byRecipientGroupType, isPinned, pinningPollsEnabled)
        )
    }

    /**
     * Uses a direct PollModel cast rather than HasPollModel, so any model that isn't a PollModel
     * reports not voted and not ended.
     */
    private fun unVoteRule(model: MessageModel) = buildRule(
        model,
        UnVoteRuleAction(
            hasUserVoted = (model as? PollModel)?.hasUserVoted ?: false,
            isLocked = model.andIs<RestrictableModel, Boolean> { restrictionState?.isLocked } ?: false,
            isEnded = (model as? PollModel)?.isEnded ?: false
        )
    )

    /**
     * Cancel and reinstate receive the same cancelled flag, and a model without event data counts
     * as not cancelled.
     */
    private fun cancelEventRule(model: MessageModel) =
        buildRule(model, CancelEventRuleAction((model as? HasEventModel)?.isCancelled ?: false))

    private fun reinstateEventRule(model: MessageModel) =
        buildRule(model, ReinstateEventRuleAction((model as? HasEventModel)?.isCancelled ?: false))

    /**
     * A model that isn't editable counts as never edited.
     */
    private fun editHistoryRule(model: MessageModel) =
        buildRule(model, EditHistoryRuleAction(model.andIs<EditableModel, Boolean> { isEdited } ?: false))

    /**
     * hideOriginalContentVisibility is true only when REMOVE_TRANSLATION is in hiddenRules; for
     * example, hiddenRules = {REMOVE_TRANSLATION} gives true and an empty set gives false. A null
     * isTranslationsEnabled counts as disabled, and a model that isn't deletable counts as not
     * deleted.
     */
    private fun translateRule(
        model: MessageModel,
        network: NetworkResponse,
        translation: TranslationModel?,
        hiddenRules: Set<OptionType>
    ) =
        buildRule(
            model,
            TranslateRuleAction(
                isDeleted = model.andIs<DeletableModel, Boolean> { isDeleted } ?: false,
                enabled = network.isTranslationsEnabled ?: false,
                translation = translation,
                hideOriginalContentVisibility = hiddenRules.contains(OptionType.REMOVE_TRANSLATION)
            )
        )

    private fun showOriginalContentRule(model: MessageModel, translation: TranslationModel?) =
        buildRule(
            model,
            ShowOriginalContentRuleAction(
                translation = translation,
                isDeleted = model.andIs<DeletableModel, Boolean> { isDeleted } ?: false
            )
        )

    private fun reportMessageRule(model: MessageModel) = buildRule(model, ReportMessageRuleAction)

    /**
     * ignoringOptions is used only by TRANSLATE, and network only by PIN, UNPIN and TRANSLATE. The
     * when is an expression with no else branch, so it must cover every OptionType, and a new
     * option needs a branch here before the code compiles.
     */
    fun provideRule(
        type: OptionType,
        messageModel: MessageModel,
        network: NetworkResponse,
        translation: TranslationModel?,
        ignoringOptions: Set<OptionType>
    ): Rule =
        when (type) {
            OptionType.NOTIFICATIONS_OFF -> notificationOffRule(messageModel)
            OptionType.NOTIFICATIONS_ON -> notificationOnRule(messageModel)
            OptionType.UN_VOTE -> unVoteRule(messageModel)
            OptionType.EDIT -> editRule(messageModel)
            OptionType.NOT_COMMENTABLE -> commentOffRule(messageModel)
            OptionType.COMMENTABLE -> commentOnRule(messageModel)
            OptionType.LOCK -> lockRule(messageModel)
            OptionType.UNLOCK -> unlockRule(messageModel)
            OptionType.END_POLL -> endPollRule(messageModel)
            OptionType.DELETE -> deleteRule(messageModel)
            OptionType.PIN -> pinRule(messageModel, network)
            OptionType.UNPIN -> unpinRule(messageModel, network)
            OptionType.CANCEL_EVENT -> cancelEventRule(messageModel)
            OptionType.REINSTATE_EVENT -> reinstateEventRule(messageModel)
            OptionType.EDIT_HISTORY -> editHistoryRule(messageModel)
            OptionType.TRANSLATE -> translateRule(messageModel, network, translation, ignoringOptions)
            OptionType.REMOVE_TRANSLATION -> showOriginalContentRule(messageModel, translation)
            OptionType.REPORT_MESSAGE -> reportMessageRule(messageModel)
            // REPORT_USER shares the report-message rule, so both options get the same rule for a
            // given model.
            OptionType.REPORT_USER -> reportMessageRule(messageModel)
        }
}
