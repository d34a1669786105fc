package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.ForgotPasswordRequest
import com.vallelix.module.data.model.api.request.SetPasswordRequest
import com.vallelix.module.data.model.api.response.FeedbackResponse
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.NetworksCollectionResponse
import com.vallelix.module.data.model.api.response.PlatformAnnouncementResponse
import com.vallelix.module.data.model.api.response.RecipientsCollectionResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.module.data.model.api.response.UsersCollectionResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Callback-style calls (Call, answered through enqueue) of the account and network API. Every
 * call but forgotPassword needs the access token, which the AuthorizationInterceptor adds.
 */
interface VallelixService {

    /** The signed-in user. */
    @GET("users/me/")
    fun getCurrentUser(): Call<UserResponse>

    /** A user as seen from one network; timezone is an id such as "Europe/Amsterdam". */
    @GET("networks/{network_eid}/users/{user_eid}/")
    fun getUser(
        @Path("network_eid") networkEid: String,
        @Path("user_eid") userEid: String,
        @Query("timezone") timeZone: String
    ): Call<UserResponse>

    /** One page of a network's users, by name; all of them when [query] is null. */
    @GET("networks/{network_eid}/users/")
    fun getUsers(
        @Path("network_eid") networkEid: String,
        @Query("query") query: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<UsersCollectionResponse>

    /** Mails a reset link; 404 when no account has this address. */
    @POST("users/forgot-password/")
    fun forgotPassword(@Body request: ForgotPasswordRequest): Call<Unit>

    /** Replaces the signed-in user's temporary password. */
    @POST("users/me/password/")
    fun setPassword(@Body request: SetPasswordRequest): Call<Unit>

    @GET("networks/")
    fun getNetworks(): Call<NetworksCollectionResponse>

    @GET("networks/{network_eid}/")
    fun getNetwork(@Path("network_eid") networkEid: String): Call<NetworkResponse>

    /** Accepts the network's terms and conditions; clears the pending terms precondition. */
    @POST("networks/{network_eid}/terms/accept/")
    fun acceptTerms(@Path("network_eid") networkEid: String): Call<Unit>

    /** The current platform announcement; `{"announcement": null}` when there is none. */
    @GET("platform-announcement/")
    fun getPlatformAnnouncement(): Single<PlatformAnnouncementResponse>

    /** A group of the network. */
    @GET("networks/{network_eid}/groups/{group_eid}/")
    fun getGroup(
        @Path("network_eid") networkEid: String,
        @Path("group_eid") groupEid: String
    ): Call<GroupResponse>

    /** One page of a message's recipients (users, groups, the network), in the order they were added. */
    @GET("networks/{network_eid}/messages/{message_eid}/recipients/")
    fun getMessageRecipients(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Call<RecipientsCollectionResponse>

    /**
     * One page of the users of a message's [collection]: "readers" and "acknowledgers" of a news
     * item, "likers" of any message, "assignees" of a task (with `completed=true|false` in
     * [filter]); `total` counts them all.
     */
    @GET("networks/{network_eid}/messages/{message_eid}/{collection}/")
    fun getMessageUsers(
        @Path("network_eid") networkEid: String,
        @Path("message_eid") messageEid: String,
        @Path("collection") collection: String,
        @QueryMap filter: Map<String, String>,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Call<UsersCollectionResponse>

    /** Replaces the user's settings in the network. */
    @POST("networks/{network_eid}/users/{user_eid}/settings/")
    fun updateSettings(
        @Path("network_eid") networkEid: String,
        @Path("user_eid") userEid: String,
        @Body settings: UserSettingsResponse
    ): Call<FeedbackResponse>

    /**
     * Events that have not ended, soonest first: after the event [lastSeenEid] when given, else from
     * [startDate] (ISO-8601 with offset) when given, else from now; [timeZone] is an id such as
     * "Europe/Amsterdam".
     */
    @GET("networks/{network_eid}/events/future/")
    fun getFutureEvents(
        @Path("network_eid") networkEid: String,
        @Query("last_seen") lastSeenEid: String?,
        @Query("start_date") startDate: String?,
        @Query("timezone") timeZone: String,
        @Query("limit") limit: Int
    ): Call<MessagesCollectionResponse>

    /** Events that have ended, latest first; paging as in [getFutureEvents], going back in time. */
    @GET("networks/{network_eid}/events/past/")
    fun getPastEvents(
        @Path("network_eid") networkEid: String,
        @Query("last_seen") lastSeenEid: String?,
        @Query("start_date") startDate: String?,
        @Query("timezone") timeZone: String,
        @Query("limit") limit: Int
    ): Call<MessagesCollectionResponse>
}
