package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FeatureAnnouncementsCollectionResponse
import retrofit2.http.GET
import retrofit2.http.Path

/** Feature announcements of a network; needs the access token, which the AuthorizationInterceptor adds. */
interface FeatureAnnouncementService {

    /**
     * As a suspend function, a non-2xx answer throws HttpException instead of returning.
     */
    @GET("networks/{network_eid}/feature-announcements/")
    suspend fun getFeatureAnnouncements(
        @Path("network_eid") networkEid: String
    ): FeatureAnnouncementsCollectionResponse
}
