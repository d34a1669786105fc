package com.vallelix.module.data.model.domain

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.Instant

/**
 * The platform-wide announcement shown as a banner: an outage, a planned maintenance (at
 * [maintenanceScheduledOn], epoch seconds in JSON) or a maintenance in progress. [dismissed] is
 * kept on the device only; the API never sends it.
 */
data class PlatformAnnouncementModel(
    val type: Type = Type.UNKNOWN,
    val linkUrl: String? = null,
    val maintenanceScheduledOn: Instant? = null,
    val dismissed: Boolean = false
) {
    /** Same as [dismissed], under the name the banner's interactor reads. */
    val isDismissed: Boolean get() = dismissed

    /**
     * nullSafe = false hands JSON nulls to Adapter.read, which turns them into UNKNOWN instead of
     * null.
     */
    @JsonAdapter(Type.Adapter::class, nullSafe = false)
    enum class Type(val value: String) {
        OUTAGE("outage"),
        MAINTENANCE("maintenance"),
        MAINTENANCE_IN_PROGRESS("maintenance_in_progress"),
        UNKNOWN("unknown");

        /** Reads an unrecognised or null type as [UNKNOWN], so a new server type hides the banner. */
        class Adapter : TypeAdapter<Type>() {
            override fun write(out: JsonWriter, value: Type?) {
                // This writes the API name, so a stored announcement reads back with the same
                // type.
                if (value == null) out.nullValue() else out.value(value.value)
            }

            override fun read(reader: JsonReader): Type {
                // The null must be consumed, or the reader stays on it and the next read fails.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return UNKNOWN
                }
                val text = reader.nextString()
                // Matching is exact and case-sensitive, so "Outage" reads as UNKNOWN.
                return values().firstOrNull { it.value == text } ?: UNKNOWN
            }
        }
    }
}
