/*
 * Declares two Retrofit GET calls on a network's path, each emitting one parsed response through
 * an RxJava Single: type-ahead suggestions for a query and a paged search. Both bind networkEid
 * into {network_eid} and send the text as q.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.SearchResponse
import com.vallelix.module.data.model.api.response.SuggestionsResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchService {
    @GET("networks/{network_eid}/suggest/")
    fun getSuggestions(
        @Path("network_eid") networkEid: String,
        @Query("q") query: String,
        @Query("limit") limit: Int = 10,
        @Query("type") type: String
    ): Single<SuggestionsResponse>

    @GET("networks/{network_eid}/search/")
    fun search(
        @Path("network_eid") networkEid: String,
        @Query("q") query: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int = 0,
        @Query("embed") embed: String,
        @Query("type") type: String,
        @QueryMap embedParams: Map<String, String>
    ): Single<SearchResponse>
}
