package com.vallelix.module.data.model.api.response

/** A custom page of a network: its HTML [body], [title] and the name of its [icon]. */
data class CustomPageResponse(
    val body: String = "",
    val icon: String = "",
    val title: String = ""
)
