/*
 * Retrofit endpoints for a network's activity-control statement: fetching its text, fetching its
 * conditions, and recording that a user accepted it.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.ActivityControlResponse
import com.vallelix.module.data.model.api.response.ActivityControlStatementResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ActivityControlService {

    /**
     * A leading slash makes the path resolve from the host root rather than below the base URL's
     * path; Completable ignores any response body.
     */
    @POST("/networks/{network_eid}/users/{user_eid}/accept-activity-control")
    fun acceptActivityControlStatement(
        @Path("network_eid") networkEid: String,
        @Path("user_eid") userEid: String
    ): Completable

    @GET("/networks/{network_eid}/activity-control-statement/")
    fun getActivityControlStatement(
        @Path("network_eid") networkEid: String,
    ): Single<ActivityControlStatementResponse>

    /**
     * The fixed query embeds networkProfile with only its activityControl property; the timezone
     * argument is appended as one more query parameter.
     */
    @GET("/networks/{network_eid}/aggregate/?embed=networkProfile&properties[networkProfile]=activityControl")
    fun getActivityControlConditions(
        @Path("network_eid") networkEid: String,
        @Query("timezone") timezone: String
    ): Single<ActivityControlResponse>
}
