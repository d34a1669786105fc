/*
 * Defines the actions, results and state that pass between MessageOptionsViewModel and its
 * interactor for the message options sheet.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.MessageOptionModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.viewmodel.rx.OneShot

sealed class MessageOptionsAction {
    data class LoadOptions(val messageEid: String, val networkEid: String, val ignoringOptions: Set<OptionType>) : MessageOptionsAction()
    data class SelectOption(val option: MessageOption) : MessageOptionsAction()
}

sealed class MessageOptionsResult {
    /**
     * Holds domain models; the reducer maps them to rows with titles.
     */
    data class OptionsLoaded(val options: List<MessageOptionModel>) : MessageOptionsResult()
    /** The option is to be applied now. */
    data class OptionSelected(val option: MessageOption) : MessageOptionsResult()
    /** The user has to confirm the option first. */
    data class ConfirmationNeeded(val option: MessageOption) : MessageOptionsResult()
}

/**
 * Rows plus the latest selection and confirmation, each wrapped by the reducer in a new OneShot.
 */
data class MessageOptionsState(
    val options: List<MessageOption>,
    val selected: OneShot<MessageOption>,
    val confirmation: OneShot<Confirmation>
)
