/*
 * Wraps the group endpoints of the service. Each call is enqueued with enqueueMapped. On success,
 * the result is written through dbHandler before the caller's OnResultListener receives it, and
 * failures go straight to the OnFailureListener. Single groups pass through the private store
 * helper, and lists go through addGroups. No state is kept between calls, so the methods need no
 * particular order.
 */
package com.vallelix.storage.repository.group

import com.vallelix.api.enqueueMapped
import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.GroupsCollectionResponse
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.OnFailureListener
import com.vallelix.storage.repository.OnResultListener

/**
 * Group calls in callback style. Every group fetched here is stored in the database; the caller's
 * own groups replace the stored ones. Callbacks arrive on Retrofit's callback executor.
 */
class GroupRepository(
    private val service: VallelixService,
    private val dbHandler: IDBHandler
) {
    fun getGroup(networkEid: String, groupEid: String, onSuccess: OnResultListener<GroupResponse>, onFailure: OnFailureListener) {
        service.getGroup(networkEid, groupEid).enqueueMapped({ onSuccess.onResult(store(it)) }, onFailure::onFailure)
    }

    fun getGroupsAggregate(networkEid: String, onSuccess: OnResultListener<NetworkAggregateResponse>, onFailure: OnFailureListener) {
        service.getGroupsAggregate(networkEid).enqueueMapped(
            { aggregate ->
                dbHandler.addGroups(aggregate.myGroups)
                // Only the aggregate's myGroups are stored, but the whole aggregate is still
                // handed to the caller.
                onSuccess.onResult(aggregate)
            },
            onFailure::onFailure
        )
    }

    fun getGroups(
        networkEid: String,
        userEid: String?,
        search: String?,
        limit: Int,
        offset: Int,
        onSuccess: OnResultListener<GroupsCollectionResponse>,
        onFailure: OnFailureListener
    ) {
        service.getGroups(networkEid, userEid, search, limit, offset).enqueueMapped(
            { page ->
                dbHandler.addGroups(page.embedded?.groups.orEmpty())
                // A page without an embedded part stores an empty list above, and the page itself
                // is passed on as it came.
                onSuccess.onResult(page)
            },
            onFailure::onFailure
        )
    }

    /**
     * Only group.eid is sent. The caller gets the group the API returns, after it is stored, not
     * the instance passed in.
     */
    fun joinGroup(networkEid: String, group: GroupResponse, onSuccess: OnResultListener<GroupResponse>, onFailure: OnFailureListener) {
        service.joinGroup(networkEid, group.eid).enqueueMapped({ onSuccess.onResult(store(it)) }, onFailure::onFailure)
    }

    /**
     * As with joining, the returned group, not the argument, is stored and handed on.
     */
    fun leaveGroup(networkEid: String, group: GroupResponse, onSuccess: OnResultListener<GroupResponse>, onFailure: OnFailureListener) {
        service.leaveGroup(networkEid, group.eid).enqueueMapped({ onSuccess.onResult(store(it)) }, onFailure::onFailure)
    }

    /**
     * Returns the same instance it stored, so it can feed the success callback in one expression.
     */
    private fun store(group: GroupResponse): GroupResponse = group.also { dbHandler.addGroup(it) }
}
