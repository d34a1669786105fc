/*
 * Retrofit endpoints for groups in a network: reading a group in full or as a message recipient,
 * and switching notifications on or off for one group or for every group of a given type. The
 * recipient lookup exists as an Rx Maybe and as a suspend call with the same query. Notification
 * switches are POSTs whose response bodies are ignored and complete through Completable.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("unused")
interface GroupService {

    /**
     * Fields are requested through embed here, while the recipient calls below trim fields with
     * properties[self] and properties[_user].
     */
    @GET("networks/{network_eid}/groups/{group_eid}/?embed=emblemThumbnailUrl,defaultEmblemThumbnailUrl,groupType,name,parent,description,_user,numMembers")
    fun getGroup(
        @Path("network_eid") networkEID: String,
        @Path("group_eid") groupEID: String
    ): Maybe<GroupResponse>

    /**
     * The embedded _user object is limited to permissions and role alongside the group's display
     * fields.
     */
    @GET("networks/{network_eid}/groups/{group_eid}/?properties[self]=emblemThumbnailUrl,defaultEmblemThumbnailUrl,groupType,name,parent,_user&properties[_user]=permissions,role")
    fun getRecipientGroup(
        @Path("network_eid") networkEID: String,
        @Path("group_eid") groupEID: String
    ): Maybe<RecipientGroupResponse>

    /**
     * Same request as getRecipientGroup, returning the body directly from a suspend call.
     */
    @GET("networks/{network_eid}/groups/{group_eid}/?properties[self]=emblemThumbnailUrl,defaultEmblemThumbnailUrl,groupType,name,parent,_user&properties[_user]=permissions,role")
    suspend fun getRecipientGroupCo(
        @Path("network_eid") networkEID: String,
        @Path("group_eid") groupEID: String
    ): RecipientGroupResponse

    @POST("networks/{networkEid}/groups/{groupEid}/disable-notifications")
    fun disableNotifications(
        @Path("networkEid") networkEID: String,
        @Path("groupEid") groupEID: String
    ): Completable

    /**
     * No group EID in the path; the type query selects the groups, e.g. groupType "X" posts to
     * groups/disable-notifications?type=X.
     */
    @POST("networks/{networkEid}/groups/disable-notifications")
    fun disableAllNotifications(
        @Path("networkEid") networkEID: String,
        @Query("type") groupType: String
    ): Completable

    @POST("networks/{networkEid}/groups/{groupEid}/enable-notifications")
    fun enableNotifications(
        @Path("networkEid") networkEID: String,
        @Path("groupEid") groupEID: String
    ): Completable

    @POST("networks/{networkEid}/groups/enable-notifications")
    fun enableAllNotifications(
        @Path("networkEid") networkEID: String,
        @Query("type") groupType: String
    ): Completable
}
