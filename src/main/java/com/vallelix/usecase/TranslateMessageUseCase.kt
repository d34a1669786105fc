/*
 * Asks the message-actions API for a translation on the IO scheduler, then saves it in the
 * translation repository together with the message's parent eid from the local database. The
 * returned Completable does nothing until it is subscribed.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageActionsService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageTranslationRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Fetches a message's (or comment's) translation and keeps it for the session, where the screens observe it. */
class TranslateMessageUseCase(
    private val messageActionsService: MessageActionsService,
    private val messageTranslationRepository: MessageTranslationRepository,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Completes only after the save has run; an error from the API call reaches the subscriber,
     * and then nothing is saved.
     */
    fun execute(networkEid: String, messageEid: String): Completable =
        messageActionsService.getTranslation(networkEid, messageEid)
            .subscribeOn(scheduler)
            .flatMapCompletable { response ->
                Completable.fromAction {
                    // parentEid is null when the message is not in the local database; the
                    // translation is saved all the same.
                    messageTranslationRepository.save(
                        TranslationModel(
                            eid = messageEid,
                            parentEid = dbHandler.getMessage(messageEid)?.parent,
                            title = response.title,
                            body = response.message,
                            sourceLanguage = response.sourceLanguage
                        )
                    )
                }
            }
}
