/*
 * Keeps chats in memory keyed by eid; each write changes the map and then fires a Unit trigger, on
 * which every observer re-reads the map on the IO scheduler.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.ChatModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class ChatRepository(
    @IoScheduler private val ioScheduler: Scheduler,
) {
    private val chatsMap = ConcurrentHashMap<String, ChatModel>()
    /**
     * Starts with Unit so a new subscriber gets the current snapshot at once.
     */
    private val updatedTrigger = BehaviorSubject.createDefault(Unit)

    fun observeChats(): Observable<List<ChatModel>> {
        return updatedTrigger
            .observeOn(ioScheduler)
            .map { chatsMap.values.sortedBy { it.lastUpdated } }
            .distinctUntilChanged()
    }

    fun observeChatByEid(eid: String): Observable<Optional<ChatModel>> {
        return updatedTrigger
            .observeOn(ioScheduler)
            .map { chatsMap[eid].toOptional() }
            .distinctUntilChanged()
    }

    fun saveChat(chat: ChatModel) {
        chatsMap[chat.eid] = chat
        updatedTrigger.onNext(Unit)
    }

    fun updateTitle(chatEid: String, title: String?) {
        val chatModel = chatsMap[chatEid] ?: return
        chatsMap[chatEid] = chatModel.copy(
            details = when (val details = chatModel.details) {
                is ChatModel.ChatDetails.Group -> details.copy(title = title)
                else -> return
            },
        )

        updatedTrigger.onNext(Unit)
    }

    fun updateAvatar(chatEid: String, avatarUrl: String?) {
        val chatModel = chatsMap[chatEid] ?: return
        chatsMap[chatEid] = chatModel.copy(
            details = when (val details = chatModel.details) {
                is ChatModel.ChatDetails.Group -> details.copy(iconThumbnailUrl = avatarUrl)
                else -> return
            },
        )

        updatedTrigger.onNext(Unit)
    }
}
