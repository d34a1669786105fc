// Stand-in for the Urban Airship SDK (com.urbanairship.UAirship), not served here: only the members this app calls.
package com.urbanairship

import com.urbanairship.push.PushManager

/** The push service's entry point; there is no push backend here. */
class UAirship private constructor() {
    val pushManager = PushManager()

    companion object {
        private val instance = UAirship()

        // Unlike Airship, needs no takeOff.
        @JvmStatic
        fun shared(): UAirship = instance
    }
}
