/*
 * Keeps pinned messages per container in memory and exposes them as domain models.
 * savePinnedMessages replaces a container's whole list by emitting a fresh copy of the map into a
 * state flow. On each emission, observeAll converts that container's raw responses through
 * fromLegacy.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class PinnedMessagesRepository {
    private val pinnedMessages = MutableStateFlow(ConcurrentHashMap<String, List<MessageResponse>>())

    fun observeAll(containerEid: String): Flow<List<MessageModel>> {
        return pinnedMessages.asStateFlow().map { map ->
            map[containerEid].orEmpty().mapNotNull { fromLegacy(it) }
        }
    }

    fun savePinnedMessages(
        containerEid: String,
        messages: List<MessageResponse>,
    ) {
        // The map is copied rather than mutated so the state flow receives a new value; a
        // StateFlow skips values equal to its current one, so saving an identical list emits
        // nothing.
        val map = ConcurrentHashMap(pinnedMessages.value).also { it[containerEid] = messages }
        pinnedMessages.tryEmit(map)
    }

    private fun fromLegacy(response: MessageResponse): MessageModel? {
        // Unrecognised message types yield null, which observeAll drops with mapNotNull.
        return when (response.messageType) {
            "update" -> UpdateModel.fromLegacyMessage(response)
            "news" -> NewsModel.fromLegacyMessage(response)
            "poll" -> PollModel.fromLegacyMessage(response)
            "event" -> EventModel.fromLegacyMessage(response)
            "app_update" -> AppUpdateModel.fromLegacyMessage(response)
            else -> null
        }
    }
}
