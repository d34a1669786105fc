/*
 * Retrofit suspend calls scoped to one network: per-user settings, network details, a timeline
 * page, and per-message actions such as subscribing, liking, locking and toggling comments. Calls
 * typed with a response body throw on a failed HTTP status. Calls returning Response<Unit> hand
 * the status back for the caller to check. Settings are read and written with the same
 * UserSettingsResponse type, so a fetched object can be changed and posted back.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PostableTypesResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface VallelixServiceCo {

    @GET("networks/{network_eid}/users/{user_eid}/settings/")
    suspend fun getSettings(
        @Path("network_eid") networkId: String,
        @Path("user_eid") userId: String,
    ): UserSettingsResponse

    /**
     * Posts the whole settings object as the body and returns the server's FeedbackResponse.
     */
    @POST("networks/{network_eid}/users/{user_eid}/settings/")
    suspend fun updateSettings(
        @Path("network_eid") networkId: String,
        @Path("user_eid") userId: String,
        @Body settings: UserSettingsResponse
    ): FeedbackResponse

    @GET("networks/{network_eid}/")
    suspend fun getNetwork(@Path("network_eid") networkId: String): NetworkResponse

    @GET("networks/{network_eid}/timeline/?embed=messages.author,messages.recipient,messages.recipients,messages.app,messages.attachments,messages.images,messages.files,messages.videos,messages.recentCommenters,messages.pinner&properties[messages.app]=name,localName,icon,iconThumbnailUrl&properties[messages.author]=avatarThumbnailUrl,EID,external,fullName,headerBackgroundUrl,jobTitle,deleted,userState&properties[messages.images]=messageType,file&properties[messages.files]=messageType,file&properties[messages.videos]=messageType,file,numVideoViews&properties[messages.recentCommenters]=avatarThumbnailUrl,EID,external,fullName,headerBackgroundUrl,jobTitle,deleted,userState&properties[messages.recipient]=type,EID,name,parent,fullName,avatarThumbnailUrl,deleted,userState,groupType&properties[messages.recipient.parent]=name&properties[messages.recipients]=type,EID,name,fullName,avatarThumbnailUrl,deleted,userState,groupType&properties[messages.pinner]=type,EID,name,fullName,avatarThumbnailUrl&limit[messages.recentCommenters]=3")
    suspend fun getTimeline(
        @Path("network_eid") networkId: String,
        @Query("date_before") olderThanGmtDate: String,
        @Query("date_after") newerThanGmtDate: String,
        @Query("user") userEid: String,
        @Query("group") groupEid: String,
        @Query("limit") messagesPerPage: Int,
    ): MessagesCollectionResponse

    /**
     * Subscribe and unsubscribe differ only in the last path segment, as do like and unlike below;
     * none of them sends a body.
     */
    @POST("networks/{network_eid}/messages/{message_eid}/subscribe")
    suspend fun subscribeToMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String
    ): Response<Unit>

    @POST("networks/{network_eid}/messages/{message_eid}/unsubscribe")
    suspend fun unsubscribeFromMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String
    ): Response<Unit>

    @POST("networks/{network_eid}/messages/{message_eid}/like")
    suspend fun likeMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String
    ): Response<Unit>

    @POST("networks/{network_eid}/messages/{message_eid}/unlike")
    suspend fun unlikeMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String
    ): Response<Unit>

    /**
     * Form encoding sends the flag as locked=true or locked=false. setMessageCommentable posts to
     * the same message path and differs only in the field it sends.
     */
    @FormUrlEncoded
    @POST("networks/{network_eid}/messages/{message_eid}/")
    suspend fun lockMessage(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String,
        @Field("locked") locked: Boolean
    ): Response<Unit>

    @FormUrlEncoded
    @POST("networks/{network_eid}/messages/{message_eid}/")
    suspend fun setMessageCommentable(
        @Path("network_eid") networkId: String,
        @Path("message_eid") messageId: String,
        @Field("commentable") commentable: Boolean
    ): Response<Unit>

    /** What the signed-in user may post in the container [containerEid] (the network, a group or a user). */
    @GET("networks/{network_eid}/postable-types/")
    suspend fun getPostableTypes(
        @Path("network_eid") networkId: String,
        @Query("container") containerEid: String
    ): PostableTypesResponse
}
