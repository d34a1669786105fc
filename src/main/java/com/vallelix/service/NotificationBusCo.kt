package com.vallelix.service

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject

/**
 * The coroutine face of [NotificationBus]: a [ChannelConsumer] is subscribed to its channel, and
 * [observe] gives the channel's messages as (channel, payload) pairs while collected.
 */
class NotificationBusCo(private val notificationBus: NotificationBus) {

    /** One subscriber of [channel]; subscribing the same consumer twice keeps one subscription. */
    class ChannelConsumer(val channel: String) : NotificationBus.ChannelListener {
        /**
         * While this is null, payloads are dropped.
         */
        internal var onPayload: ((JSONObject) -> Unit)? = null

        override fun onNotification(payload: JSONObject) {
            onPayload?.invoke(payload)
        }
    }

    fun subscribe(consumer: ChannelConsumer) {
        // Subscribing the same consumer again changes nothing, because NotificationBus adds a
        // listener only once.
        notificationBus.subscribe(consumer.channel, consumer)
    }

    fun unsubscribe(consumer: ChannelConsumer) {
        notificationBus.unsubscribe(consumer.channel, consumer)
    }

    fun observe(consumer: ChannelConsumer): Flow<Pair<String, JSONObject>> = callbackFlow {
        // Each collection gets a fresh listener, so two collectors of one consumer both get every
        // payload. trySend drops a payload when the buffer is full or the flow is closed.
        val listener = NotificationBus.ChannelListener { trySend(consumer.channel to it) }
        notificationBus.subscribe(consumer.channel, listener)
        // Runs when collection stops. If this was the channel's last listener, the server is told
        // to unsubscribe.
        awaitClose { notificationBus.unsubscribe(consumer.channel, listener) }
    }
}
