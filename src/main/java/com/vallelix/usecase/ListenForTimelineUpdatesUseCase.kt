/*
 * Turns timeline socket events for one network into local message updates, exposed as a flow that
 * emits no values and runs on the injected dispatcher. Collecting it registers one watcher
 * callback scoped to a thread, a feed or the whole network. Each event starts a coroutine in the
 * flow's scope that either refetches the affected message or deletes it. Cancelling collection
 * disposes the watcher subscription.
 */
package com.vallelix.usecase

import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.service.TimelineWatcher
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.message.MessageRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONObject

class ListenForTimelineUpdatesUseCase(
    private val dbHandler: IDBHandler,
    private val timelineWatcher: TimelineWatcher,
    private val messageRepository: MessageRepository,
    private val deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
) {

    fun execute(networkEid: String, feedEid: String?, threadEid: String?): Flow<Unit> {
        // flowOn moves the callbackFlow body, including the subscription and the handlers it
        // launches, onto the IO dispatcher.
        return subscribeForEvents(timelineWatcher, networkEid, feedEid, threadEid)
            .flowOn(dispatcher)
    }

    private fun subscribeForEvents(
        timelineWatcher: TimelineWatcher,
        networkEid: String,
        feedEid: String?,
        threadEid: String?,
    ): Flow<Unit> = callbackFlow {
        // threadEid takes priority over feedEid when both are given; when both are null, the
        // subscription covers the whole network.
        val subscription = when {
            threadEid != null -> {
                timelineWatcher.subscribeForTimelineRxEvents(networkEid, null, threadEid) {
                    // launch ties each handler to the callbackFlow's producer scope, so handlers
                    // still running are cancelled when collection ends.
                    launch {
                        handleEvent(it, networkEid)
                    }
                }
            }

            feedEid != null -> {
                timelineWatcher.subscribeForTimelineRxEvents(networkEid, feedEid, null) {
                    launch {
                        handleEvent(it, networkEid)
                    }
                }
            }

            else -> {
                timelineWatcher.subscribeForTimelineRxEvents(networkEid, null, null) {
                    launch {
                        handleEvent(it, networkEid)
                    }
                }
            }
        }

        // awaitClose keeps the flow open until the collector cancels, then disposes the watcher
        // subscription so no further callbacks arrive.
        awaitClose {
            subscription.dispose()
        }
    }

    private suspend fun handleEvent(
        payload: JSONObject,
        networkEid: String,
    ) {
        val event = payload.optString("event")
        val messageEid = payload.optString("message")
        // optString yields an empty string for a missing key, so events lacking either field are
        // dropped here.
        if (event.isNullOrEmpty() || messageEid.isNullOrEmpty()) {
            return
        }

        when (event) {
            "create", "toggleLike", "unlike", "update", "pin", "like", "rsvp" -> {
                // When a "parent" is present, the parent is refetched instead; e.g. a like on
                // reply R with parent P reloads P.
                val parentEid = payload.optString("parent")
                var eid = messageEid
                if (parentEid.isNullOrEmpty().not()) {
                    eid = parentEid
                }
                loadMessage(eid, networkEid)
            }

            "delete" -> {
                // runCatching absorbs the NullPointerException from !! when the message isn't
                // cached, and any failure from the delete call, so one bad event doesn't end the
                // flow.
                runCatching {
                    val message = dbHandler.getMessage(messageEid)
                    val messageType = MessageModel.Type.fromLegacy(message!!.messageType)
                    deleteMessageUseCaseRx.executeCo(networkEid, messageEid, messageType)
                }
            }

            "unpin" -> {
                val parentEid = payload.optString("parent")
                val eid = if (parentEid.isNullOrEmpty()) {
                    messageEid
                } else {
                    parentEid
                }
                val oldestMessage = dbHandler.oldestMessage

                // If the target is the oldest cached message, the event's message is removed
                // locally instead of being refetched.
                if (oldestMessage?.eid == eid) {
                    dbHandler.removeMessage(messageEid)
                } else {
                    loadMessage(eid, networkEid)
                }
            }
        }
    }

    private fun loadMessage(messageEid: String, networkEid: String) {
        // Both callbacks are no-ops, so this method returns nothing and reports no errors back to
        // the flow.
        messageRepository.getMessageDetails(
            networkEid,
            messageEid,
            0,
            MessageRepository.MessageEmbedFlag.FULL_MESSAGE,
            CacheOptions.UPDATE_ONLY,
            { _, _ -> },
            {}
        )
    }
}
