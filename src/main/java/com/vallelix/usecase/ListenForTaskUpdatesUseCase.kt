package com.vallelix.usecase

import android.util.Log
import com.google.gson.Gson
import com.vallelix.module.data.model.api.websocket.TaskPayload
import com.vallelix.service.NotificationBusCo
import com.vallelix.storage.IDBHandler
import java.util.concurrent.ConcurrentHashMap
import kotlin.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.retry
import org.json.JSONObject

/**
 * Use case class for listening to task updates.
 */
class ListenForTaskUpdatesUseCase(
    private val notificationBus: NotificationBusCo,
    private val gson: Gson,
    private val dbHandler: IDBHandler
) {
    /**
     * One consumer per account is kept so that subscribe, observe and unsubscribe all act on the
     * same consumer instance for that account.
     */
    private val consumerMap = ConcurrentHashMap<String, NotificationBusCo.ChannelConsumer>()

    /**
     * The returned flow must be collected for the subscription to happen; when collection ends,
     * normally or by cancellation, the same consumer is unsubscribed.
     */
    fun init(accountId: String): Flow<Unit> {
        return flow<Unit> {
            notificationBus.subscribe(getConsumerForAccountId(accountId))
        }.onCompletion {
            notificationBus.unsubscribe(getConsumerForAccountId(accountId))
        }
    }

    /**
     * Observes task updates for a specific account ID.
     * @param accountId: The unique user account identifier.
     * @param tasksEmitterEvent: The event type being listened for.
     * @return A flow emitting the parsed task payloads whose event matches [tasksEmitterEvent].
     */
    fun observe(accountId: String, tasksEmitterEvent: TaskPayload.Event): Flow<TaskPayload> {
       // Any parse or downstream error re-collects the bus flow for this account, so one bad
       // message never ends observation.
       return notificationBus.observe(getConsumerForAccountId(accountId))
            .parseSocketMsg()
            .filter { it.event == tasksEmitterEvent }
            .mapPayload()
            .retry { error ->
                Log.e("$TAG [accountId=$accountId]", error.stackTraceToString())
                // Retrying unconditionally means the flow never completes with an error, only by
                // cancellation.
                true
            }

    }

    private fun getConsumerForAccountId(accountId: String): NotificationBusCo.ChannelConsumer {
        // getOrPut on a ConcurrentMap puts with putIfAbsent, so when two threads both create a
        // consumer, only the first is kept and both callers get that same instance.
        return consumerMap.getOrPut(accountId) { NotificationBusCo.ChannelConsumer("tasks:$accountId") }
    }

    /**
     * The first element of each pair is ignored; only the JSON body is parsed into a TaskPayload.
     */
    private fun Flow<Pair<String, JSONObject>>.parseSocketMsg(): Flow<TaskPayload> {
        return map { (_, json) ->
            gson.fromJson(json.toString(), TaskPayload::class.java)
        }
    }

    private fun Flow<TaskPayload>.mapPayload(): Flow<TaskPayload> {
        return map { it }
    }

    companion object {
        private val TAG = ListenForTaskUpdatesUseCase::class.java.simpleName
    }
}
