package com.vallelix.service

import org.threeten.bp.ZonedDateTime

/** A user's presence as the realtime server reports it. */
sealed class Status {
    /**
     * Online carries no time, and only Offline keeps when the user was last seen.
     */
    object Online : Status()

    /** [lastSeen] is null when the server never saw the user online. */
    data class Offline(val lastSeen: ZonedDateTime?) : Status()
}
