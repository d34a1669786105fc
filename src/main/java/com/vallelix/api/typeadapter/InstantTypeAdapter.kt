/*
 * Gson adapter that stores an Instant as a JSON number of whole epoch seconds and reads it back,
 * so any sub-second part is dropped on write.
 */
package com.vallelix.api.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.threeten.bp.Instant

class InstantTypeAdapter : TypeAdapter<Instant>() {
    override fun write(jsonWriter: JsonWriter, instant: Instant?) {
        // apply returns its receiver, so this is null only when instant is null, and only then is
        // a JSON null written.
        if (instant?.apply { jsonWriter.value(epochSecond) } == null) {
            jsonWriter.nullValue()
        }
    }

    override fun read(jsonReader: JsonReader): Instant? {
        var result: Instant? = null

        if (jsonReader.hasNext()) {
            // A number such as 90 becomes the Instant 90 seconds after the epoch; any other token
            // goes to nextNull, which expects a JSON null there.
            if (jsonReader.peek() == JsonToken.NUMBER) {
                result = Instant.ofEpochSecond(jsonReader.nextLong())
            } else {
                jsonReader.nextNull()
            }
        }

        return result
    }
}
