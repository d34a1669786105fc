/*
 * Keeps the message options sheet's state. Loaded models become titled rows, a result that applies
 * at once fills selected, and one that needs asking fills confirmation with its dialog text.
 * loadOptions posts the load at most once per instance, and selectOption hands each tap to the
 * interactor.
 */
package com.vallelix.feature.options.message

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.feature.options.message.MessageOptionsResult.ConfirmationNeeded
import com.vallelix.feature.options.message.MessageOptionsResult.OptionSelected
import com.vallelix.feature.options.message.MessageOptionsResult.OptionsLoaded
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class MessageOptionsViewModel(
    interactor: MessageOptionsInteractor,
    private val messageOptionsUiMapper: MessageOptionsUiMapper,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler reduceScheduler: Scheduler
) : RxViewModel<MessageOptionsAction, MessageOptionsResult, MessageOptionsState>(interactor, uiScheduler, reduceScheduler) {

    /**
     * Lives with the view model, so a sheet whose view is recreated doesn't load again.
     */
    private var isLoaded = false

    override fun getDefaultState() = MessageOptionsState(emptyList(), OneShot.empty(), OneShot.empty())

    /**
     * Each selection or confirmation is wrapped in a fresh OneShot, so tapping the same option
     * twice still yields a new value.
     */
    override fun stateReducer(): (MessageOptionsState, MessageOptionsResult) -> MessageOptionsState = { state, result ->
        when (result) {
            is OptionsLoaded -> state.copy(options = result.options.map(messageOptionsUiMapper::map))
            is OptionSelected -> state.copy(selected = OneShot(result.option))
            is ConfirmationNeeded -> state.copy(confirmation = OneShot(messageOptionsUiMapper.confirmation(result.option)))
        }
    }

    /** Loads once; a recreated sheet keeps the options it has. */
    fun loadOptions(messageEid: String, networkEid: String, ignoringOptions: Set<OptionType>) {
        if (!isLoaded) postAction(MessageOptionsAction.LoadOptions(messageEid, networkEid, ignoringOptions))
        // Set even if the load fails, so this instance never retries it.
        isLoaded = true
    }

    fun selectOption(option: MessageOption) = postAction(MessageOptionsAction.SelectOption(option))
}
