package com.vallelix.module.data.model.api.response

/** A message's title and text translated into the user's language; [sourceLanguage] the original's. */
data class TranslationResponse(
    val title: String? = null,
    val message: String = "",
    val sourceLanguage: String? = null
)
