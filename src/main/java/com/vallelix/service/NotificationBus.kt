/*
 * Keeps one socket subscription per channel, however many local listeners that channel has. The
 * first listener of a channel sends subscribe, and removing the last one sends unsubscribe.
 * Incoming messages are routed by their "channel" value to that channel's listeners. The listeners
 * map is the state everything shares: its keys are the channels that are subscribed again on every
 * CONNECTED status. EmitterSocket.send drops commands sent while the socket is not connected, and
 * the resend on connect makes up for them.
 */
package com.vallelix.service

import com.vallelix.service.emitter.EmitterSocket
import com.vallelix.util.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * Channels on the realtime socket. Subscribing sends {"action":"subscribe","channel":...}; the
 * server sends {"channel":...,"payload":{...}} and each listener of that channel gets the payload.
 * Subscriptions are sent again whenever the socket connects.
 */
class NotificationBus(private val emitterSocket: EmitterSocket) {

    fun interface ChannelListener {
        fun onNotification(payload: JSONObject)
    }

    /**
     * Channel to its listeners. A key is present only while its list is non-empty.
     */
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ChannelListener>>()

    init {
        // Every channel still held is subscribed again on each connect, because subscribe commands
        // sent while the socket was disconnected were dropped.
        emitterSocket.addStatusListener(EmitterSocket.Status.CONNECTED) { listeners.keys.forEach(::sendSubscribe) }
        emitterSocket.addMessageListener(::onMessage)
    }

    /**
     * Synchronized with unsubscribe, so the empty check and the add or remove happen together and
     * a channel gets one subscribe command.
     */
    @Synchronized
    fun subscribe(channel: String, listener: ChannelListener) {
        val channelListeners = listeners.getOrPut(channel) { CopyOnWriteArrayList() }
        // Only the first listener of a channel sends subscribe. addIfAbsent makes a second
        // subscribe of the same listener a no-op.
        if (channelListeners.isEmpty()) sendSubscribe(channel)
        channelListeners.addIfAbsent(listener)
    }

    @Synchronized
    fun unsubscribe(channel: String, listener: ChannelListener) {
        val channelListeners = listeners[channel] ?: return
        channelListeners.remove(listener)
        if (channelListeners.isEmpty()) {
            // Removing the key keeps the channel out of the resubscribe on connect.
            listeners.remove(channel)
            emitterSocket.send(command("unsubscribe", channel))
        }
    }

    private fun sendSubscribe(channel: String) {
        emitterSocket.send(command("subscribe", channel))
    }

    private fun command(action: String, channel: String) =
        JSONObject().put("action", action).put("channel", channel).toString()

    private fun onMessage(text: String) {
        try {
            val message = JSONObject(text)
            // A message without a JSON object "payload" is ignored. A channel no one listens to
            // finds no list and does nothing.
            val payload = message.optJSONObject("payload") ?: return
            listeners[message.optString("channel")]?.forEach { it.onNotification(payload) }
        } catch (e: JSONException) {
            // Text that is not JSON is logged and dropped. A JSONException thrown by a listener
            // also ends up here, and the remaining listeners of that channel are then skipped.
            Logger.reportWarning(TAG, "Unreadable realtime message", e)
        }
    }

    companion object {
        private const val TAG = "NotificationBus"
    }
}
