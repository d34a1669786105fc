package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessageResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** Polls: a poll is a message of type "poll" with its answers and the user's vote. */
interface PollService {

    @GET("networks/{network_eid}/polls/{message_eid}/?embed=author,recipient,recipients")
    fun getPoll(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): Single<MessageResponse>

    @GET("networks/{network_eid}/polls/{message_eid}/?embed=author,recipient,recipients")
    suspend fun getPollCo(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): MessageResponse
}
