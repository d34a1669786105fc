/*
 * Fetches one app of a network by the two EIDs in its path, delivered as an RxJava Maybe.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.ApplicationResponse

import io.reactivex.rxjava3.core.Maybe

import retrofit2.http.GET
import retrofit2.http.Path

interface AppsService {
    @GET("networks/{network_eid}/apps/{app_eid}/")
    fun getApp(
        @Path("network_eid") networkEID: String,
        @Path("app_eid") appEID: String
    ): Maybe<ApplicationResponse>
}
