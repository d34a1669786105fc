/*
 * Renames a chat optimistically: the stored title changes first, then the server is asked to
 * rename it, and if that request fails the title held before the change is written back. The
 * chat's prior state is read from the repository before anything is written, so the rollback has a
 * value to restore. The network call runs on the injected IO scheduler.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.ChatService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.request.UpdateChatTitleRequest
import com.vallelix.module.data.model.domain.ChatModel
import com.vallelix.storage.repository.ChatRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

class UpdateChatTitleUseCase(
    private val chatApi: ChatService,
    private val chatRepository: ChatRepository,
    @IoScheduler private val ioScheduler: Scheduler
) {

    /**
     * Waits for the first present chat emitted for chatEid, and completes only after the server
     * accepts the new title; on failure the rollback runs and the error still reaches the
     * subscriber.
     */
    fun execute(networkEid: String, chatEid: String, title: String): Completable =
        chatRepository
            .observeChatByEid(chatEid)
            .filterSome()
            .firstOrError()
            .flatMapCompletable { oldChat ->
                Completable
                    .fromCallable { chatRepository.updateTitle(chatEid = chatEid, title = title) }
                    .andThen(executeTitleChange(networkEid = networkEid, chatEid = chatEid, title = title))
                    .doOnError {
                        val oldTitle = (oldChat.details as ChatModel.ChatDetails.Group).title
                        chatRepository.updateTitle(chatEid = chatEid, title = oldTitle)
                    }
            }

    private fun executeTitleChange(networkEid: String, chatEid: String, title: String) = chatApi
        .updateTitle(
            networkEID = networkEid,
            conversationEID = chatEid,
            request = UpdateChatTitleRequest(eid = chatEid, title = title)
        )
        .subscribeOn(ioScheduler)
        .doOnComplete { chatRepository.updateTitle(chatEid = chatEid, title = title) }
}
