package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonClass

/**
 * The icon of a menu item: [name] is a Font Awesome icon name such as "home" (see FontAwesome), [url]
 * an image to show instead. Either may be absent.
 */
@JsonClass(generateAdapter = true)
data class IconModel(
    val name: String? = null,
    val url: String? = null
)
