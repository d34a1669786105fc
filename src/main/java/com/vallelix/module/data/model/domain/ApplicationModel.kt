package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.ApplicationResponse

/** An app of a network ([eid]) with the [entry] that opens it here and its name in the user's language. */
data class ApplicationModel(
    val eid: String,
    val entry: ApplicationResponse.Entry,
    val localName: String
)
