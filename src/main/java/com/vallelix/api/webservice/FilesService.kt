/*
 * Lists file messages of a network, from a folder search or from recent files, each trimmed to
 * EID, creation time, type and file data.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MessagesCollectionResponse

import io.reactivex.rxjava3.core.Maybe

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FilesService {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null parentFolder sends no
     * parent_folder at all.
     */
    @GET("networks/{network_eid}/messages/?embed=messages&properties[messages]=EID,created,messageType,file")
    fun getFiles(
        @Path("network_eid") networkEID: String,
        @Query("parent_folder") parentFolder: String?,
        @Query("q") query: String,
        @Query("include_subfolders") includeSubfolders: Boolean,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Maybe<MessagesCollectionResponse>

    /**
     * Unlike getFiles there is no folder or subfolder parameter; q, offset and limit are always
     * sent.
     */
    @GET("networks/{network_eid}/recentfiles/?embed=messages&properties[messages]=EID,created,messageType,file")
    fun getRecentFiles(
        @Path("network_eid") networkEID: String,
        @Query("q") query: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Maybe<MessagesCollectionResponse>
}
