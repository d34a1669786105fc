/*
 * Retrofit suspend calls for tasks within a network: two filtered list reads, one single read,
 * status changes to completed or ongoing, and create, update and delete. The reads return parsed
 * bodies and so throw on a failed HTTP status. Every write returns Response<Unit>, which leaves
 * the caller to check the status code.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.CreateTaskRequest
import com.vallelix.module.data.model.api.request.UpdateTaskRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskService {
    /**
     * Lists tasks whose assignee matches. properties chooses which author fields come back on
     * embedded messages, and limit defaults to 1000.
     */
    @GET("networks/{network_eid}/tasks/")
    suspend fun getMyTasks(
        @Path("network_eid") networkId: String,
        @Query("assignee") assignee: String,
        @Query("embed") embed: String,
        @Query("properties[messages.author]") properties: String,
        @Query("limit") messageLimit: Int = 1000
    ): MessagesCollectionResponse

    /**
     * Uses the same endpoint as getMyTasks but filters by author, and excludeAssignee goes out as
     * exclude_recipient.
     */
    @GET("networks/{network_eid}/tasks/")
    suspend fun getOtherTasks(
        @Path("network_eid") networkId: String,
        @Query("author") author: String,
        @Query("exclude_recipient") excludeAssignee: String,
        @Query("embed") embed: String,
        @Query("properties[messages.author]") properties: String,
        @Query("limit") messageLimit: Int = 1000
    ): MessagesCollectionResponse

    @GET("networks/{network_eid}/tasks/{task_eid}/")
    suspend fun getTask(
        @Path("network_eid") networkId: String,
        @Path("task_eid") taskId: String,
        @Query("embed") embed: String,
    ): MessageResponse

    /**
     * Sends no body; the new state comes only from the last path segment, completed here and
     * ongoing in markOngoing.
     */
    @POST("networks/{network_eid}/tasks/{task_eid}/completed")
    suspend fun markCompleted(
        @Path("network_eid") networkId: String,
        @Path("task_eid") taskId: String,
    ): Response<Unit>

    @POST("networks/{network_eid}/tasks/{task_eid}/ongoing")
    suspend fun markOngoing(
        @Path("network_eid") networkId: String,
        @Path("task_eid") taskId: String,
    ): Response<Unit>

    @POST("networks/{network_eid}/tasks/")
    suspend fun createTask(
        @Path("network_eid") networkId: String,
        @Body createTaskRequest: CreateTaskRequest
    ): Response<Unit>

    @PUT("networks/{network_eid}/tasks/{task_eid}/")
    suspend fun updateTask(
        @Path("network_eid") networkId: String,
        @Path("task_eid") taskId: String,
        @Body updateTaskRequest: UpdateTaskRequest
    ): Response<Unit>

    @DELETE("networks/{network_eid}/tasks/{task_eid}/")
    suspend fun deleteTask(
        @Path("network_eid") networkId: String,
        @Path("task_eid") taskId: String
    ): Response<Unit>
}
