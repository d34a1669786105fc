/*
 * Turns the app's event answer back into the API's RSVP status, mirroring RsvpStatus.fromLegacy
 * one to one.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** The API's RSVP status for an answer to an event. */
fun HasEventModel.EventResponse.toMessageRsvpStatus(): MessageResponse.RsvpStatus =
    when (this) {
        HasEventModel.EventResponse.ATTEND -> MessageResponse.RsvpStatus.ATTENDING
        HasEventModel.EventResponse.MAYBE -> MessageResponse.RsvpStatus.MAYBE
        HasEventModel.EventResponse.DECLINE -> MessageResponse.RsvpStatus.NOT_ATTENDING
        // fromLegacy also turns a null status into UNSPECIFIED, so a null is sent back as
        // NO_RESPONSE.
        HasEventModel.EventResponse.UNSPECIFIED -> MessageResponse.RsvpStatus.NO_RESPONSE
    }
