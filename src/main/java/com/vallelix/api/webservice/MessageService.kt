/*
 * Retrofit endpoints for messages in a network: listing, history, single fetch, create, edit,
 * delete, read and acknowledge marks, reporting users and messages, event reminders and link
 * previews. Many calls appear twice, an Rx form and a suspend form suffixed Co; the suspend forms
 * returning Response<Unit> do not throw on an error status, so callers must check it themselves.
 * Paths beginning with a slash resolve from the host root, the others below the base URL's path.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.EditedMessageRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.api.request.SetEventRemindersRequest
import com.vallelix.module.data.model.api.response.ApiResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.api.response.SetEventRemindersResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

@Suppress("LongParameterList", "unused")
interface MessageService {
    /**
     * The fixed query embeds attachments, author and mentioned users, with both user kinds trimmed
     * to the same profile fields; offset, limit and then the queryMap entries are appended after
     * it.
     */
    @GET(
        "networks/{network_eid}/messages/?embed=messages.attachments,messages.author,messages.mentionedUsers" +
            "&properties[author]=avatarThumbnailUrl,EID,external,fullName,headerBackgroundUrl,jobTitle,deleted,userState" +
            "&properties[mentionedUsers]=avatarThumbnailUrl,EID,external,fullName,headerBackgroundUrl,jobTitle,deleted,userState"
    )
    fun getMessages(
        @Path("network_eid") networkEID: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @QueryMap queryMap: Map<String, String>
    ): Single<MessagesCollectionResponse>

    /**
     * History embeds more attachment kinds than getMessages (videos, files, images) but trims
     * mentioned users to EID and full name only.
     */
    @GET(
        "networks/{network_eid}/messages/{message_eid}/history?" +
            "embed=messages.attachments,messages.videos,messages.files,messages.images,messages.author,messages.mentionedUsers&" +
            "properties[author]=avatarThumbnailUrl,EID,external,fullName,deleted,userState&" +
            "properties[mentionedUsers]=EID,fullName"
    )
    fun getMessageHistory(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Single<MessagesCollectionResponse>

    /**
     * No fixed query here, so queryMap alone decides what is embedded; getMessageCo below sends
     * the same request as a suspend call.
     */
    @GET("networks/{network_eid}/messages/{message_eid}/")
    fun getMessage(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String,
        @QueryMap queryMap: Map<String, String>
    ): Single<MessageResponse>

    @GET("networks/{network_eid}/messages/{message_eid}/")
    suspend fun getMessageCo(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String,
        @QueryMap queryMap: Map<String, String>
    ): MessageResponse

    /**
     * The result is a generic ApiResponse rather than a MessageResponse.
     */
    @POST("networks/{network_eid}/messages/")
    fun createMessage(
        @Path("network_eid") networkEID: String,
        @Body request: NewMessageRequest
    ): Single<ApiResponse>

    @POST("networks/{network_eid}/messages/{message_eid}/")
    fun updateMessage(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String,
        @Body request: EditedMessageRequest
    ): Completable

    /**
     * Three forms post the same report request: this plain Call, which does nothing until enqueued
     * or executed, a Completable, and a suspend call returning Response<Unit>.
     */
    @POST("/networks/{network_eid}/users/{user_eid}/report")
    fun reportUser(
        @Path("network_eid") networkEID: String,
        @Path("user_eid") userEID: String
    ): Call<Void>

    @POST("/networks/{network_eid}/users/{user_eid}/report")
    fun reportUserRx(
        @Path("network_eid") networkEID: String,
        @Path("user_eid") userEID: String
    ): Completable

    @POST("/networks/{network_eid}/users/{user_eid}/report")
    suspend fun reportUserCo(
        @Path("network_eid") networkEID: String,
        @Path("user_eid") userEID: String
    ): Response<Unit>

    @POST("/networks/{network_eid}/messages/{message_eid}/report")
    fun reportMessage(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Completable

    @POST("/networks/{network_eid}/messages/{message_eid}/report")
    suspend fun reportMessageCo(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Response<Unit>

    /**
     * Rx and suspend forms send the same DELETE; the suspend form hands back the raw Response.
     */
    @DELETE("networks/{network_eid}/messages/{message_eid}/")
    fun deleteMessage(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Completable

    @DELETE("networks/{network_eid}/messages/{message_eid}/")
    suspend fun deleteMessageCo(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Response<Unit>

    /**
     * read and markread are separate endpoints: markMessageRead posts to read, markNewsItemRead
     * below to markread.
     */
    @POST("networks/{network_eid}/messages/{message_eid}/read")
    fun markMessageRead(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Completable

    @POST("networks/{network_eid}/messages/{message_eid}/read")
    suspend fun markMessageReadCo(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Response<Unit>

    @POST("networks/{network_eid}/messages/{message_eid}/markread")
    fun markNewsItemRead(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Completable

    @POST("networks/{network_eid}/messages/{message_eid}/markread")
    suspend fun markNewsItemReadCo(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String
    ): Response<Unit>

    /**
     * Only a suspend form exists; the path variable is named news_eid but is filled from the
     * messageEID argument.
     */
    @POST("networks/{network_eid}/messages/{news_eid}/markacknowledged")
    suspend fun markAcknowledged(
        @Path("network_eid") networkEID: String,
        @Path("news_eid") messageEID: String
    ): Response<Unit>

    /**
     * Posts under events rather than messages while still filling the message_eid path variable,
     * and returns a SetEventRemindersResponse body.
     */
    @POST("/networks/{network_eid}/events/{message_eid}/reminders/")
    fun setEventReminder(
        @Path("network_eid") networkEID: String,
        @Path("message_eid") messageEID: String,
        @Body request: SetEventRemindersRequest
    ): Single<SetEventRemindersResponse>

    /**
     * Has no network segment in its path; Retrofit URL-encodes the url value, and the reply
     * decodes straight into a MessageResponse.Embed.
     */
    @GET("urls/meta/")
    fun getUrlMetadata(@Query("url") url: String): Single<MessageResponse.Embed>
}
