package com.vallelix

import android.net.ConnectivityManager
import android.net.Network
import com.vallelix.service.emitter.EmitterSocket

/**
 * When a connection comes back while the app is in the foreground, the realtime socket reconnects.
 */
class NetworkAppearedCallback(
    private val emitterSocket: EmitterSocket
) : ConnectivityManager.NetworkCallback() {

    /**
     * Can be called again for each network that becomes available, so connect() may run
     * repeatedly.
     */
    override fun onAvailable(network: Network) {
        emitterSocket.connect()
    }
}
