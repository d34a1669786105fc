package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.CreatePollRequest
import com.vallelix.module.data.model.api.response.ApiResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Polls: a poll is a message of type "poll" with its answers and the user's vote. */
interface PollService {

    @GET("networks/{network_eid}/polls/{message_eid}/?embed=author,recipient,recipients")
    fun getPoll(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): Single<MessageResponse>

    /**
     * Same request as getPoll. As a suspend function it throws HttpException on a non-2xx answer
     * instead of failing a Single.
     */
    @GET("networks/{network_eid}/polls/{message_eid}/?embed=author,recipient,recipients")
    suspend fun getPollCo(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): MessageResponse

    /** Posts a poll; the answer holds the new poll's EID. */
    @POST("networks/{network_eid}/polls/")
    suspend fun createPoll(
        @Path("network_eid") networkEid: String,
        @Body createPollRequest: CreatePollRequest
    ): ApiResponse

    /** Votes for the answer [optionId], replacing the user's earlier vote. */
    @POST("networks/{network_eid}/polls/{message_eid}/answers/{option_id}/vote")
    suspend fun vote(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Path("option_id") optionId: String
    )

    /** Takes the user's vote back. */
    @DELETE("networks/{network_eid}/polls/{message_eid}/vote")
    suspend fun retractVote(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    )

    /** Ends the poll: it takes no more votes. */
    @POST("networks/{network_eid}/polls/{message_eid}/end")
    suspend fun endPoll(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    )
}
