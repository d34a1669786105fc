/*
 * Suspend Retrofit calls that load a network's custom page, either the current one or one picked
 * by EID; a failed HTTP status surfaces as a thrown exception.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.CustomPageResponse

import retrofit2.http.GET
import retrofit2.http.Path

interface CustomPageService {
    @GET("networks/{networkEID}/pages/current/")
    suspend fun getCurrentPage(
        @Path("networkEID") networkEID: String
    ): CustomPageResponse

    @GET("networks/{networkEID}/pages/{pageEid}")
    suspend fun getPageByEid(
        @Path("networkEID") networkEID: String,
        @Path("pageEid") pageEid: String
    ): CustomPageResponse


}
