/*
 * Builds the timeline for one container by re-reading all of its messages from the database
 * whenever the global update trigger fires. Each stored message is converted to a domain model
 * according to its type string, and types it does not know are dropped.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.IDBHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class TimelineRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger
) {
    fun observeForTimeline(eid: String, isLight: Boolean): Flow<List<MessageModel>> {
        // Each Global trigger emission runs a full query. distinctUntilChanged then drops a result
        // list that equals the previous one, so triggers that changed nothing do not reach
        // collectors.
        return dbUpdateTrigger.observeCo(DBUpdateTriggerIndex.Global).map {
            dbHandler.getAllMessagesByContainer(eid, isLight).mapNotNull { fromLegacy(it) }
        }.distinctUntilChanged()
    }

    private fun fromLegacy(message: MessageResponse): MessageModel? {
        // The type string selects the converter, and an unmatched type returns null, which
        // mapNotNull removes from the list.
        return when (message.messageType) {
            "update" -> UpdateModel.fromLegacyMessage(message)
            "news" -> NewsModel.fromLegacyMessage(message)
            "poll" -> PollModel.fromLegacyMessage(message)
            "event" -> EventModel.fromLegacyMessage(message)
            "app_update" -> AppUpdateModel.fromLegacyMessage(message)
            else -> null
        }
    }
}
