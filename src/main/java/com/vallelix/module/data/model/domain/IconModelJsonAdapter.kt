package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Replica of the JsonAdapter moshi-kotlin-codegen generates for [IconModel]; Moshi finds it by
 * name through the @JsonClass annotation.
 */
class IconModelJsonAdapter(moshi: Moshi) : JsonAdapter<IconModel>() {
    /**
     * selectName returns the index in this list: 0 for "name", 1 for "url", and -1 for any other
     * key. Keep the when branches in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "url")

    /**
     * A single adapter serves both fields because they share the nullable String type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(IconModel)"

    override fun fromJson(reader: JsonReader): IconModel {
        var name: String? = null
        var url: String? = null
        // A JSON null or a non-object here fails in beginObject.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties default to null, so a missing key and an explicit null read the same.
        return IconModel(name = name, url = url)
    }

    override fun toJson(writer: JsonWriter, value_: IconModel?) {
        // A null icon is refused rather than written, so the caller's nullSafe() wrapper decides
        // how null appears.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
