package com.vallelix.usecase

import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.repository.message.MessageRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.runBlocking

/**
 * Likes or unlikes a message. The stored message changes at once; when the API refuses it is changed back and
 * the Completable fails.
 */
class LikeMessageUseCaseRx(
    private val messageRepository: MessageRepository,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * runBlocking holds the IO scheduler thread until the suspending repository call finishes,
     * including its change back on refusal.
     */
    fun execute(networkEid: String, messageEid: String, liked: Boolean): Completable =
        Completable.fromAction { runBlocking { messageRepository.setMessageLiked(networkEid, messageEid, liked) } }
            .subscribeOn(scheduler)
}
