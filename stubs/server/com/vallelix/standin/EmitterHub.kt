// Stand-in for the app's realtime server (the emitter socket, not available here): channels per connection.
package com.vallelix.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Open sockets and what each subscribed to. Clients send {"action":"subscribe"|"unsubscribe","channel":…} and
 * {"action":"status","status":…}; [publish] sends {"channel":…,"payload":{…}} to every subscriber of the channel.
 */
class EmitterHub(private val gson: Gson) {

    /** One socket; [userEid] is the user of its access token, null when it connected signed out. */
    inner class Connection(val userEid: String?) : WebSocketListener() {
        val channels: MutableSet<String> = ConcurrentHashMap.newKeySet()
        @Volatile var status: String? = null
            private set
        @Volatile private var socket: WebSocket? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            connections += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val channel = message.get("channel")?.takeIf { it.isJsonPrimitive }?.asString
            when (message.get("action")?.takeIf { it.isJsonPrimitive }?.asString) {
                "subscribe" -> channel?.let { channels += it }
                "unsubscribe" -> channel?.let { channels -= it }
                "status" -> {
                    status = message.get("status")?.takeIf { it.isJsonPrimitive }?.asString
                    onStatusChange(this)
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            connections -= this
            onStatusChange(this)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            connections -= this
            onStatusChange(this)
        }

        fun send(text: String): Boolean = socket?.send(text) == true
    }

    private val connections = CopyOnWriteArrayList<Connection>()

    /** Told when a connection sends a status or goes away. */
    @Volatile var onStatusChange: (Connection) -> Unit = {}

    fun connections(): List<Connection> = connections.toList()

    fun isSubscribed(channel: String): Boolean = connections.any { channel in it.channels }

    /** Sends [payload] on [channel]; returns how many connections it went to. */
    fun publish(channel: String, payload: Map<String, Any?>): Int {
        val text = JsonObject().apply {
            addProperty("channel", channel)
            add("payload", gson.toJsonTree(payload))
        }.toString()
        return connections.count { channel in it.channels && it.send(text) }
    }

    fun closeAll() {
        connections.forEach { c -> c.channels.clear() }
        connections.clear()
    }
}
