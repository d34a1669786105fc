/*
 * Handles the options sheet's two actions on the IO scheduler. Loading maps the use case's options
 * into OptionsLoaded, and selecting decides between applying the option at once and asking first.
 * publish shares one upstream subscription between both branches, and ofType routes each action to
 * its own handler.
 */
package com.vallelix.feature.options.message

import com.vallelix.dagger.IoScheduler
import com.vallelix.feature.options.message.MessageOptionsAction.LoadOptions
import com.vallelix.feature.options.message.MessageOptionsAction.SelectOption
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.usecase.GetPinnedMessageUseCase
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class MessageOptionsInteractor(
    @IoScheduler private val ioScheduler: Scheduler,
    private val getMessageOptionsUseCase: GetMessageOptionsUseCase,
    private val getPinnedMessageUseCase: GetPinnedMessageUseCase,
    private val messageRepository: MessageRepository
) : Interactor<MessageOptionsAction, MessageOptionsResult> {

    /**
     * switchMapMaybe drops a load still running when a newer one arrives; concatMapSingle handles
     * selections one at a time, in tap order.
     */
    override fun actionProcessor(): ObservableTransformer<in MessageOptionsAction, out MessageOptionsResult> =
        ObservableTransformer { actions ->
            actions.observeOn(ioScheduler).publish { share ->
                Observable.merge(
                    share.ofType(LoadOptions::class.java).switchMapMaybe { action ->
                        getMessageOptionsUseCase.execute(action.messageEid, action.networkEid, action.ignoringOptions)
                            .map(MessageOptionsResult::OptionsLoaded)
                    },
                    share.ofType(SelectOption::class.java).concatMapSingle { select(it.option) }
                )
            }
        }

    /**
     * Deleting always asks first; pinning asks when another message of the same container is
     * pinned, since the new pin replaces it.
     */
    private fun select(option: MessageOption) = when (option.optionType) {
        OptionType.DELETE -> Maybe.just<MessageOptionsResult>(MessageOptionsResult.ConfirmationNeeded(option))
        // Example: pinning m1 while m2 of the same container is pinned gives ConfirmationNeeded.
        // The Maybe is empty, so the option is selected directly, when m1 itself is the pinned
        // one, when m1 or its container id isn't stored, or when the use case completes empty.
        OptionType.PIN -> Maybe.fromCallable { messageRepository.getByEid(option.messageEid)?.containerEid }
            .flatMap(getPinnedMessageUseCase::execute)
            .filter { it.eid != option.messageEid }
            .map<MessageOptionsResult> { MessageOptionsResult.ConfirmationNeeded(option) }
        else -> Maybe.empty()
    }.defaultIfEmpty(MessageOptionsResult.OptionSelected(option))
}
