package com.vallelix.service.emitter

import com.vallelix.Environment
import com.vallelix.util.Logger
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The realtime client: one WebSocket to the emitter server while the app is in the foreground.
 * Messages are JSON texts; listeners hear about status changes and incoming messages.
 */
class EmitterSocket(
    private val okHttpClient: OkHttpClient,
    private val environment: Environment
) {
    enum class Status { CONNECTING, CONNECTED, DISCONNECTED }

    /**
     * Volatile because send reads it without the lock, from any thread.
     */
    @Volatile
    var status: Status = Status.DISCONNECTED
        private set

    private var webSocket: WebSocket? = null
    /**
     * There is no way to remove a listener here. Copy-on-write lists let listeners be added while
     * events are being delivered.
     */
    private val statusListeners = CopyOnWriteArrayList<Pair<Status, () -> Unit>>()
    private val messageListeners = CopyOnWriteArrayList<(String) -> Unit>()

    fun addStatusListener(status: Status, listener: () -> Unit) {
        statusListeners += status to listener
    }

    fun addMessageListener(listener: (String) -> Unit) {
        messageListeners += listener
    }

    /**
     * Does nothing while a connection is open or being opened.
     */
    @Synchronized
    fun connect() {
        // Returns when CONNECTING or CONNECTED, so repeated calls open one socket.
        if (status != Status.DISCONNECTED) return
        setStatus(Status.CONNECTING)
        // Returns at once, and OkHttp calls Listener later on its own thread.
        webSocket = okHttpClient.newWebSocket(Request.Builder().url(environment.emitterUrl).build(), Listener())
    }

    @Synchronized
    fun disconnect() {
        // The close is requested but not awaited. Clearing webSocket under the lock makes onEvent
        // ignore this socket's later onClosed.
        webSocket?.close(NORMAL_CLOSURE, null)
        webSocket = null
        setStatus(Status.DISCONNECTED)
    }

    /**
     * Returns false when no connection is open; the message is then dropped.
     */
    fun send(message: String): Boolean = status == Status.CONNECTED && webSocket?.send(message) == true

    private fun setStatus(newStatus: Status) {
        // Set before the listeners run, so a CONNECTED listener can already send.
        status = newStatus
        // Listeners run on the calling thread, holding the lock of connect, disconnect or onEvent.
        statusListeners.filter { it.first == newStatus }.forEach { it.second() }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = onEvent(webSocket) { setStatus(Status.CONNECTED) }

        override fun onMessage(webSocket: WebSocket, text: String) = onEvent(webSocket) { messageListeners.forEach { it(text) } }

        /**
         * A closed or failed socket returns to DISCONNECTED. Nothing reconnects here, so connect
         * must be called again.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onEvent(webSocket) { dropConnection() }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = onEvent(webSocket) {
            Logger.reportWarning(TAG, "Realtime connection failed", t)
            dropConnection()
        }

        /**
         * Events of a socket that was already replaced or closed by disconnect are ignored. Taken
         * under the lock connect holds, so a socket that opens before connect has stored it counts.
         */
        private fun onEvent(socket: WebSocket, block: () -> Unit) = synchronized(this@EmitterSocket) {
            if (socket === this@EmitterSocket.webSocket) block()
        }

        private fun dropConnection() = synchronized(this@EmitterSocket) {
            webSocket = null
            setStatus(Status.DISCONNECTED)
        }
    }

    companion object {
        private const val TAG = "EmitterSocket"
        /**
         * The WebSocket normal closure code of RFC 6455.
         */
        private const val NORMAL_CLOSURE = 1000
    }
}
