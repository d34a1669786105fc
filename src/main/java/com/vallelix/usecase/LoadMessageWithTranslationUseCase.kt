/*
 * Pairs the stored message for one eid with its stored translation, and drops the translation once
 * the message text changes under it. On each emission the incoming message is compared with the
 * last one remembered in translatedMessageMap. A different body, or else a different title,
 * deletes the translation from its repository, forgets the remembered message and emits None in
 * place of the translation. Otherwise the message is remembered and paired with whatever
 * translation was emitted. The Rx and Flow entry points share that map, so calls for the same eid
 * affect one another.
 */
package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.HasTitleModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import unnamed.filterSome as filterFlowSome

class LoadMessageWithTranslationUseCase(
    private val messageRepository: MessageRepository,
    private val messageTranslationRepository: MessageTranslationRepository,
    @IoScheduler private val scheduler: Scheduler
) {

    // Last message seen per eid; a changed body or title invalidates its translation.
    private val translatedMessageMap = ConcurrentHashMap<String, MessageModel>()

    /**
     * filterSome drops emissions where the message is absent, so no pair is produced for an eid
     * without a stored message. distinctUntilChanged skips a pair equal to the previous one before
     * the change check runs.
     */
    fun execute(eid: String): Observable<Pair<MessageModel, Optional<TranslationModel>>> {
        return combineLatestWithPair(
            messageRepository.observeByEid(eid).filterSome(),
            messageTranslationRepository.observeByEid(eid)
        )
            .observeOn(scheduler)
            .distinctUntilChanged()
            .map { (messageModel, translation) ->
                if (translatedMessageMap.containsKey(eid)) {
                    // On the first emission for an eid there is nothing to compare, so the message
                    // is simply remembered below.
                    val translatedMessage = translatedMessageMap[eid]
                    var hasChanged = false
                    if (translatedMessage is HasBodyModel) {
                        // The cast assumes the new message has a body whenever the remembered one
                        // did. Otherwise it throws.
                        hasChanged = isBodyDiff(translatedMessage, messageModel as HasBodyModel)
                    }
                    // The title is compared only when the bodies match. One detected difference is
                    // enough.
                    if (!hasChanged && translatedMessage is HasTitleModel) {
                        hasChanged = isTitleDiff(translatedMessage, messageModel as HasTitleModel)
                    }
                    if (hasChanged) {
                        // Example: the remembered body is "Hi" and the new body is "Hello". The
                        // translation is deleted, the eid is forgotten, and (message, None) is
                        // emitted. The next emission finds no entry, so it stores the message and
                        // passes through whatever translation the repository then reports.
                        messageTranslationRepository.remove(eid)
                        translatedMessageMap.remove(eid)
                        return@map Pair(messageModel, None)
                    }
                }
                // Keeps the latest version, so the next comparison is against the most recent
                // text, not the first one seen.
                translatedMessageMap[eid] = messageModel
                Pair(messageModel, translation)
            }
    }

    /**
     * Same logic as execute, but with no scheduler switch. The map step runs in the collector's
     * context.
     */
    fun executeCo(eid: String): Flow<Pair<MessageModel, Optional<TranslationModel>>> {
        return combineLatestWithPair(
            messageRepository.observeByEidCo(eid).filterFlowSome(),
            messageTranslationRepository.observeByEidCo(eid)
        )
            .distinctUntilChanged()
            .map { (messageModel, translation) ->
                if (translatedMessageMap.containsKey(eid)) {
                    val translatedMessage = translatedMessageMap[eid]
                    var hasChanged = false
                    if (translatedMessage is HasBodyModel) {
                        hasChanged = isBodyDiff(translatedMessage, messageModel as HasBodyModel)
                    }
                    if (!hasChanged && translatedMessage is HasTitleModel) {
                        hasChanged = isTitleDiff(translatedMessage, messageModel as HasTitleModel)
                    }
                    if (hasChanged) {
                        messageTranslationRepository.remove(eid)
                        translatedMessageMap.remove(eid)
                        return@map Pair(messageModel, None)
                    }
                }
                translatedMessageMap[eid] = messageModel
                Pair(messageModel, translation)
            }
    }

    /**
     * Uses Kotlin's null-aware inequality, so two null bodies count as unchanged.
     */
    private fun isBodyDiff(translatedMessage: HasBodyModel, messageModel: HasBodyModel): Boolean {
        return translatedMessage.body != messageModel.body
    }

    private fun isTitleDiff(translatedMessage: HasTitleModel, messageModel: HasTitleModel): Boolean {
        return translatedMessage.title != messageModel.title
    }
}
