/*
 * Works out which actions a message offers on a given network. execute looks up the network, takes
 * the first combined emission of the stored message and its translation, then checks every
 * OptionType against a rule from messageOptionsRuleFactory, skipping ignored types. Each type that
 * passes becomes a MessageOptionModel with the message's eid and type, plus author and pin data
 * when the model supports them.
 */
package com.vallelix.feature.options.message

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasPinModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.MessageOptionModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler

class GetMessageOptionsUseCase(
    @IoScheduler private val ioScheduler: Scheduler,
    private val messageRepository: MessageRepository,
    private val translationRepository: MessageTranslationRepository,
    private val getNetworkUseCase: GetNetworkUseCase,
    private val messageOptionsRuleFactory: MessageOptionsRuleFactory
) {
    /**
     * Returns an empty Maybe when getNetwork gives null. Otherwise filterSome waits until the
     * message exists, and firstElement keeps only the first pair, so later changes are not
     * emitted.
     */
    fun execute(messageEid: String, networkEid: String, ignoringOptions: Set<OptionType>): Maybe<List<MessageOptionModel>> = getNetworkUseCase
        .getNetwork(networkEid)?.let { network ->
            combineLatestWithPair(
                messageRepository.observeByEid(messageEid).filterSome(),
                translationRepository.observeByEid(messageEid)
            )
                .observeOn(ioScheduler)
                .firstElement()
                .map { (message, translation) ->
                    message.toOptions(
                        network,
                        translation.toNullable(),
                        ignoringOptions
                    )
                }
        } ?: Maybe.empty()

    private fun isOptionAvailable(
        type: OptionType,
        model: MessageModel,
        response: NetworkResponse,
        translation: TranslationModel?,
        ignoringOptions: Set<OptionType>
    ): Boolean {
       // The factory picks a rule for this type and message, and isAllowed decides.
       return messageOptionsRuleFactory
               .provideRule(type, model, response, translation, ignoringOptions)
               .isAllowed()
   }

    /**
     * A type in ignoringOptions is dropped before its rule is built, because the && stops early.
     * pinnedUntilDate is filled only for UNPIN on a HasPinModel, and authorEid only for a
     * HasAuthorModel. Otherwise both are null.
     */
    private fun MessageModel.toOptions(
        response: NetworkResponse,
        translation: TranslationModel?,
        ignoringOptions: Set<OptionType>
    ): List<MessageOptionModel> = OptionType.values()
        .filter { ignoringOptions.contains(it).not() && isOptionAvailable(it, this, response, translation, ignoringOptions) }
        .map { optionType ->
            MessageOptionModel(
                messageEid = eid,
                type = optionType,
                messageType = type,
                pinnedUntilDate = (if (optionType == OptionType.UNPIN) (this as? HasPinModel)?.pinnedUntil else null),
                authorEid = (this as? HasAuthorModel)?.authorEid
            )
        }
}
