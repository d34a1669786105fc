package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The groups the signed-in user may post a message of a type to. */
interface RecipientService {
    /** With [parentEID], only that group's child groups (a business unit's departments). */
    @GET("networks/{network_eid}/recipient-groups/")
    fun getRecipientGroups(
        @Path("network_eid") networkEID: String,
        @Query("messageType") messageType: String,
        @Query("parent") parentEID: String? = null
    ): Single<List<RecipientGroupResponse>>
}
