package com.vallelix.module.data.model.api.response

/** Texts to suggest for what the user has typed so far. */
data class SuggestionsResponse(
    val suggestions: List<String> = emptyList()
)
