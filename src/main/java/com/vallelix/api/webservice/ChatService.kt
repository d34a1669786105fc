/*
 * Retrofit endpoints for one conversation: paging its participants, listing all participant EIDs,
 * reading chat info, adding participants, and changing the title or avatar. The paged participant
 * request exists twice, a suspend form returning the body directly and an Rx form returning a
 * Single. Title and avatar updates both post to the conversation's own URL and differ only in the
 * request body type.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.AddParticipantsRequest
import com.vallelix.module.data.model.api.request.UpdateChatAvatarRequest
import com.vallelix.module.data.model.api.request.UpdateChatTitleRequest
import com.vallelix.module.data.model.api.response.ChatInfoResponse
import com.vallelix.module.data.model.api.response.UsersCollectionResponse
import com.vallelix.module.data.model.api.response.UsersEidsCollectionResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatService {

    /**
     * Participants come sorted by full name ascending, with user records embedded and trimmed to
     * the listed properties; offset 40 with limit 20 asks for the 41st to 60th entries.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/participants/?sort[fullName]=asc&embed=users&properties[users]=presenceStatus,dnd,avatarThumbnailUrl,deleted,userState,external,fullName,name,jobTitle")
    suspend fun getParticipantsCo(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): UsersCollectionResponse

    /**
     * Same request as getParticipantsCo, wrapped in a Single for Rx callers.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/participants/?sort[fullName]=asc&embed=users&properties[users]=presenceStatus,dnd,avatarThumbnailUrl,deleted,userState,external,fullName,name,jobTitle")
    fun getParticipants(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<UsersCollectionResponse>

    /**
     * Only the EID property is requested, and limit defaults to 1000 unless the caller passes
     * another value.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/participants/?properties[users]=EID")
    fun getAllParticipantsEids(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String,
        @Query("limit") limit: Int = 1000
    ): Single<UsersEidsCollectionResponse>

    /**
     * Participants are embedded in the conversation itself, each limited to identity and display
     * fields.
     */
    @GET("networks/{network_eid}/conversations/{conversation_eid}/?embed=participants&properties[participants]=eid,fullName,external,avatarThumbnailUrl,name,jobTitle")
    fun getChatInfo(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String
    ): Single<ChatInfoResponse>

    @POST("networks/{network_eid}/conversations/{conversation_eid}/add-participants")
    fun addParticipants(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String,
        @Body request: AddParticipantsRequest
    ): Completable

    /**
     * Same URL and method as updateAvatar; the two calls differ only in the body they send.
     */
    @POST("networks/{network_eid}/conversations/{conversation_eid}/")
    fun updateTitle(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String,
        @Body request: UpdateChatTitleRequest
    ): Completable

    @POST("networks/{network_eid}/conversations/{conversation_eid}/")
    fun updateAvatar(
        @Path("network_eid") networkEID: String,
        @Path("conversation_eid") conversationEID: String,
        @Body request: UpdateChatAvatarRequest
    ): Completable
}
