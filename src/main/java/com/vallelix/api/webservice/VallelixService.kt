package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.ForgotPasswordRequest
import com.vallelix.module.data.model.api.request.SetPasswordRequest
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.NetworksCollectionResponse
import com.vallelix.module.data.model.api.response.PlatformAnnouncementResponse
import com.vallelix.module.data.model.api.response.UserResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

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
}
