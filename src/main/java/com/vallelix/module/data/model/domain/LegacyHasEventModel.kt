/*
 * Adapts a legacy message response into an event model, copying the event's dates, flags,
 * location, the user's reply, audience and reply counts once at construction while the common
 * message members are delegated to LegacyMessageModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import org.threeten.bp.ZonedDateTime

internal class LegacyHasEventModel(message: MessageResponse) : MessageModel by LegacyMessageModel(message), HasEventModel {

    /**
     * Construction throws a NullPointerException if the response has no event, so only event
     * messages may be passed in.
     */
    private val event: MessageResponse.Event = message.event!!

    override val startDate: ZonedDateTime = event.start.dateTime
    override val endDate: ZonedDateTime = event.end.dateTime
    override val isAllDay: Boolean = event.isAllDay
    override val isCancelled: Boolean = event.isCanceled
    override val location: LocationModel = LocationModel(event.location?.description)
    override val response: HasEventModel.EventResponse = message.endUserMetadata?.rsvp.fromLegacy()
    /**
     * The audience list is empty when either the embedded block or its audience is null.
     */
    override val audience: List<UserModel> = message.embedded?.audience?.map { it.toModel() }.orEmpty()
    /**
     * The map is empty when there are no counts; if two legacy keys convert to the same response,
     * the later entry wins.
     */
    override val respondersCount: Map<HasEventModel.EventResponse, Int> =
        event.responderCounts?.entries?.associate { (key, value) -> key.fromLegacy() to value }.orEmpty()
}
