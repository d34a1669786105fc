package com.vallelix.usecase

import com.vallelix.module.data.model.domain.HasPinModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.repository.PinnedMessagesRepository
import io.reactivex.rxjava3.core.Maybe
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The message pinned in a container (network, group or user) now; empty when none is. */
class GetPinnedMessageUseCase(private val pinnedMessagesRepository: PinnedMessagesRepository) {
    /**
     * fromCallable returns null when no message is pinned, which completes the Maybe empty.
     * runBlocking holds the subscribing thread while it reads.
     */
    fun execute(containerEid: String): Maybe<MessageModel> = Maybe.fromCallable {
        // The repository is a state flow, so first() answers at once with what is stored.
        runBlocking { pinnedMessagesRepository.observeAll(containerEid).first() }
            .firstOrNull { (it as? HasPinModel)?.pinned == true }
    }
}
