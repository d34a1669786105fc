package com.vallelix.service

import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.storage.repository.user.UserRepository
import org.json.JSONObject
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Keeps [PresenceDndRepository] live: the signed-in user's presence channel tells the status and
 * do-not-disturb setting of the users they share a network with, as
 * {"user":…,"status":"online"|"offline","lastSeen":…,"dnd":…}.
 */
class PresenceService(
    private val notificationBus: NotificationBus,
    private val userRepository: UserRepository,
    private val presenceDndRepository: PresenceDndRepository
) : NotificationBus.ChannelListener {

    private var channel: String? = null

    /**
     * Moves the subscription to the signed-in user's channel; does nothing while signed out.
     */
    @Synchronized
    fun subscribe() {
        // While signed out this returns before touching [channel].
        val user = userRepository.getCurrentUser() ?: return
        channel?.let { notificationBus.unsubscribe(it, this) }
        channel = "presence:${user.eid}".also { notificationBus.subscribe(it, this) }
    }

    override fun onNotification(payload: JSONObject) {
        // A payload without a user is ignored entirely, dnd included.
        val userEid = payload.optString("user").takeIf { it.isNotEmpty() } ?: return
        // Any other status leaves the stored presence alone, but dnd below is still applied.
        when (payload.optString("status")) {
            "online" -> presenceDndRepository.saveUserPresence(userEid, Status.Online)
            "offline" -> presenceDndRepository.saveUserPresence(
                userEid,
                Status.Offline(payload.optString("lastSeen").takeIf { it.isNotEmpty() && it != "null" }?.let {
                    ZonedDateTime.parse(it, DateTimeFormatter.ISO_ZONED_DATE_TIME)
                })
            )
        }
        // Written only when the key is present, so a status-only payload keeps the stored setting.
        if (payload.has("dnd")) presenceDndRepository.saveUserDnd(userEid, payload.optBoolean("dnd"))
    }
}
