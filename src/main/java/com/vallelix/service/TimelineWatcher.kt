package com.vallelix.service

import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

/**
 * Changes to messages, as the realtime socket tells them: {"event": "create"|"update"|"like"|
 * "delete"|..., "message": EID, "parent": EID of the thread, when a comment}. A thread's changes
 * come on `thread:{threadEid}`, a feed's (a group's) on `feed:{feedEid}`, the whole network's on
 * `timeline:{networkEid}`.
 */
class TimelineWatcher(private val notificationBus: NotificationBus) {

    /** Calls [listener] with each change until the returned subscription is disposed. */
    fun subscribeForTimelineRxEvents(
        networkEid: String,
        feedEid: String?,
        threadEid: String?,
        listener: (JSONObject) -> Unit
    ): Disposable {
        // The most specific channel wins: a thread EID overrides the feed, and either overrides
        // the network.
        val channel = when {
            threadEid != null -> "thread:$threadEid"
            feedEid != null -> "feed:$feedEid"
            else -> "timeline:$networkEid"
        }
        // Each call wraps the callback in a new listener, so two subscriptions with one callback
        // are separate, and disposing one leaves the other.
        val channelListener = NotificationBus.ChannelListener { listener(it) }
        notificationBus.subscribe(channel, channelListener)
        return Disposable.fromAction { notificationBus.unsubscribe(channel, channelListener) }
    }
}
