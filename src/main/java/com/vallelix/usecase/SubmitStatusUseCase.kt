package com.vallelix.usecase

import com.vallelix.service.emitter.EmitterSocket
import org.json.JSONObject

/**
 * Tells the realtime server the user's presence status.
 */
class SubmitStatusUseCase(private val emitterSocket: EmitterSocket) {

    /**
     * Only Online is defined; value is the text sent in the status field.
     */
    sealed class UserStatus(val value: String) {
        class Online : UserStatus("online")
    }

    /**
     * Returns false when the socket is not connected; the status is then not sent.
     */
    fun execute(status: UserStatus): Boolean =
        emitterSocket.send(JSONObject().put("action", "status").put("status", status.value).toString())
}
