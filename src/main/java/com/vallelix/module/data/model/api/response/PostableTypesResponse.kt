package com.vallelix.module.data.model.api.response

/** What the signed-in user may post in a container: API message types, e.g. "update", "news", "poll". */
data class PostableTypesResponse(val postableTypes: List<String> = emptyList())
