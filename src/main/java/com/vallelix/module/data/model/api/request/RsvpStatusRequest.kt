package com.vallelix.module.data.model.api.request

import com.vallelix.module.data.model.api.response.MessageResponse

/** The user's answer to an event: `{"rsvp": "attending"}`. */
data class RsvpStatusRequest(
    val rsvp: MessageResponse.RsvpStatus
)
