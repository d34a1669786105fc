package com.vallelix.module.data.model.domain

/**
 * A message's (or comment's, then with [parentEid]) text translated into the user's language.
 */
data class TranslationModel(
    val eid: String,
    val parentEid: String?,
    val title: String?,
    val body: String,
    val sourceLanguage: String? = null
)
