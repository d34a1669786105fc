/*
 * Reads and writes the network-wide default event reminder settings on one path: GET returns the
 * current values and POST sends a SetEventRemindersRequest body. Both emit through an RxJava
 * Single.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.SetEventRemindersRequest
import com.vallelix.module.data.model.api.response.EventRemindersResponse
import com.vallelix.module.data.model.api.response.SetEventRemindersResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SettingsService {
    /**
     * A leading slash makes Retrofit resolve the path from the host root, so any path in the base
     * URL is dropped.
     */
    @GET("/networks/{network_eid}/event-reminder-settings/")
    fun getDefaultEventReminderSettings(@Path("network_eid") networkId: String): Single<EventRemindersResponse>

    @POST("/networks/{network_eid}/event-reminder-settings/")
    fun setDefaultEventReminderSettings(
        @Path("network_eid") networkId: String,
        @Body body: SetEventRemindersRequest
    ): Single<SetEventRemindersResponse>
}
