package com.vallelix.api.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Maps a ZonedDateTime to and from an ISO-8601 text with an offset, e.g.
 * "2024-05-01T10:00:00+02:00". A region id in brackets is accepted on read and dropped on write.
 */
class ZonedDateTimeTypeAdapter : TypeAdapter<ZonedDateTime>() {
    override fun write(jsonWriter: JsonWriter, dateTime: ZonedDateTime?) {
        if (dateTime == null) {
            jsonWriter.nullValue()
        } else {
            // Only the offset is written, so "2024-05-01T10:00+02:00[Europe/Paris]" goes out as
            // "2024-05-01T10:00:00+02:00". Reading that back gives a fixed-offset zone.
            jsonWriter.value(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(dateTime))
        }
    }

    override fun read(jsonReader: JsonReader): ZonedDateTime? {
        // Any token other than a string must be a JSON null; nextNull throws on anything else.
        if (jsonReader.peek() == JsonToken.STRING) {
            // An offset is required: text without one, such as "2024-05-01T10:00:00", throws
            // DateTimeParseException.
            return ZonedDateTime.parse(jsonReader.nextString(), DateTimeFormatter.ISO_ZONED_DATE_TIME)
        }
        jsonReader.nextNull()
        return null
    }
}
