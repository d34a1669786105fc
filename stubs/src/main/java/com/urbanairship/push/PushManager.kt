// Stand-in for the Urban Airship SDK's push manager (com.urbanairship.push.PushManager), not served here: only the members this app calls.
package com.urbanairship.push

import java.util.UUID

/** Holds this install's push channel id, made once per process. */
class PushManager internal constructor() {
    val channelId: String = UUID.randomUUID().toString()
}
