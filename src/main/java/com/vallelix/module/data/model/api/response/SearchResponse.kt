package com.vallelix.module.data.model.api.response

/** The answer to a search of a network: how many results there are in all. */
data class SearchResponse(
    val total: Int = 0
)
