package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.TranslationResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Pinning a message to the top of its timeline, and a message's text in the user's language. */
interface MessageActionsService {

    /** Pins until [until] (ISO date-time) when given, otherwise until unpinned. */
    @FormUrlEncoded
    @POST("networks/{network_eid}/messages/{message_eid}/pin")
    fun pinMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Field("until") until: String?
    ): Completable

    /**
     * No body is sent. Completable completes on any 2xx and fails with HttpException otherwise.
     */
    @POST("networks/{network_eid}/messages/{message_eid}/unpin")
    fun unpinMessage(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): Completable

    /**
     * Single emits the parsed translation, or fails with HttpException on a non-2xx answer, which
     * ApiErrors.map turns into an ApiError code.
     */
    @GET("networks/{network_eid}/messages/{message_eid}/translation")
    fun getTranslation(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String
    ): Single<TranslationResponse>
}
