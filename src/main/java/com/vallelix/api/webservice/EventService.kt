/*
 * Posts the RSVP body for one event message; the Completable only signals success or failure, and
 * no answer body is read.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.RsvpStatusRequest
import io.reactivex.rxjava3.core.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** Events: the signed-in user's answer to an event's invitation. */
interface EventService {

    @POST("networks/{network_eid}/events/{message_eid}/rsvp/")
    fun updateRsvpStatus(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Body request: RsvpStatusRequest
    ): Completable
}
