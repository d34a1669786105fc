/*
 * Gson adapter that writes a LocalTime as its ISO text and parses that text back, using JSON null
 * for a missing time.
 */
package com.vallelix.api.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.threeten.bp.LocalTime

/**
 * Example: Object without the date, e.g. "13:00:00".
 */
class LocalTimeTypeAdapter : TypeAdapter<LocalTime>() {

    override fun write(jsonWriter: JsonWriter, time: LocalTime?) {
        // LocalTime.toString drops zero seconds, so 13:00:00 is written as "13:00";
        // LocalTime.parse on read accepts both "13:00" and "13:00:00".
        if (time?.apply { jsonWriter.value(time.toString()) } == null) {
            jsonWriter.nullValue()
        }
    }

    override fun read(jsonReader: JsonReader): LocalTime? {
        var result: LocalTime? = null

        if (jsonReader.hasNext()) {
            // Only a string token is parsed; any other token is consumed by nextNull, which
            // expects a JSON null.
            if (jsonReader.peek() == JsonToken.STRING) {
                result = LocalTime.parse(jsonReader.nextString())
            } else {
                jsonReader.nextNull()
            }
        }

        return result
    }
}
