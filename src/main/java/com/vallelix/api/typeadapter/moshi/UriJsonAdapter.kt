package com.vallelix.api.typeadapter.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.net.URI

/** Reads and writes a java.net.URI as its text; add it to a Moshi.Builder with add(UriJsonAdapter()). */
class UriJsonAdapter {
    /**
     * URI.create throws IllegalArgumentException on malformed text, which fails the whole read.
     */
    @FromJson
    fun fromJson(text: String): URI = URI.create(text)

    @ToJson
    fun toJson(uri: URI): String = uri.toString()
}
