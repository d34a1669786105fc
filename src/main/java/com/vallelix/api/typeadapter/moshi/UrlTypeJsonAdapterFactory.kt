/*
 * Moshi calls create for each type it needs an adapter for, and only concrete UrlType subclasses
 * without qualifier annotations get a SubtypeAdapter. It is wrapped in nullSafe, so a JSON null
 * reads as null. The adapter keeps only "eid" and "url" from the object, then builds the subclass
 * named by rawType, throwing JsonDataException when a required value is absent. Writing emits the
 * same two keys, so a written value reads back through the same subclass adapter.
 */
package com.vallelix.api.typeadapter.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.vallelix.module.data.model.domain.UrlType
import java.lang.reflect.Type

/**
 * Adapters for the subclasses of [UrlType]; the sealed class itself is handled by
 * MoshiAdapterFactories.urlTypeFactory, which picks the subclass by "type" and then asks Moshi for
 * the subclass adapter made here. A subclass is written as its properties ("eid", "url").
 */
class UrlTypeJsonAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        val rawType = Types.getRawType(type)
        // Returning null hands the sealed base itself and every unrelated type on to the next
        // factory Moshi tries.
        if (rawType == UrlType::class.java || !UrlType::class.java.isAssignableFrom(rawType)) return null
        return SubtypeAdapter(rawType).nullSafe()
    }

    private class SubtypeAdapter(private val rawType: Class<*>) : JsonAdapter<UrlType>() {
        override fun fromJson(reader: JsonReader): UrlType {
            var eid: String? = null
            var url: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // selectName matches against the prebuilt OPTIONS and returns 0 for "eid", 1 for
                // "url", and -1 for anything else; a repeated key overwrites the earlier value.
                when (reader.selectName(OPTIONS)) {
                    0 -> eid = reader.nextStringOrNull()
                    1 -> url = reader.nextStringOrNull()
                    else -> {
                        // The "type" label and unknown keys are skipped.
                        reader.skipName()
                        // skipName is needed because selectName leaves an unmatched name unread.
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // Only null counts as missing, so an empty string passes; reader.path here is taken
            // after endObject.
            fun required(name: String, value: String?): String =
                value ?: throw JsonDataException("Required value '$name' missing for ${rawType.simpleName} at ${reader.path}")
            return when (rawType) {
                UrlType.User::class.java -> UrlType.User(required("eid", eid))
                UrlType.Group::class.java -> UrlType.Group(required("eid", eid))
                // Object subclasses need no fields; any eid or url present was read and is
                // ignored.
                UrlType.GroupsList::class.java -> UrlType.GroupsList
                UrlType.Update::class.java -> UrlType.Update(required("eid", eid))
                UrlType.Event::class.java -> UrlType.Event(required("eid", eid))
                UrlType.EventsList::class.java -> UrlType.EventsList
                UrlType.News::class.java -> UrlType.News(required("eid", eid))
                UrlType.Conversation::class.java -> UrlType.Conversation(required("eid", eid))
                UrlType.Organization::class.java -> UrlType.Organization
                UrlType.People::class.java -> UrlType.People
                // Drive is the one subclass with an optional eid, so a missing or null eid gives
                // Drive(null).
                UrlType.Drive::class.java -> UrlType.Drive(eid)
                UrlType.TasksList::class.java -> UrlType.TasksList
                UrlType.Web::class.java -> UrlType.Web(required("url", url))
                UrlType.File::class.java -> UrlType.File(required("eid", eid))
                UrlType.Page::class.java -> UrlType.Page(required("eid", eid))
                else -> throw JsonDataException("No adapter for ${rawType.name}")
            }
        }

        override fun toJson(writer: JsonWriter, value: UrlType?) {
            writer.beginObject()
            // Object subclasses fall to the else branch and are written as {}; a Drive without an
            // eid is written as {} too.
            when (value) {
                is UrlType.User -> writer.name("eid").value(value.eid)
                is UrlType.Group -> writer.name("eid").value(value.eid)
                is UrlType.Update -> writer.name("eid").value(value.eid)
                is UrlType.Event -> writer.name("eid").value(value.eid)
                is UrlType.News -> writer.name("eid").value(value.eid)
                is UrlType.Conversation -> writer.name("eid").value(value.eid)
                is UrlType.Drive -> value.eid?.let { writer.name("eid").value(it) }
                is UrlType.Web -> writer.name("url").value(value.url)
                is UrlType.File -> writer.name("eid").value(value.eid)
                is UrlType.Page -> writer.name("eid").value(value.eid)
                else -> Unit
            }
            writer.endObject()
        }

        /**
         * An explicit JSON null reads as missing, so required() reports it by name instead of
         * nextString failing on the null token.
         */
        private fun JsonReader.nextStringOrNull(): String? =
            if (peek() == JsonReader.Token.NULL) nextNull<String>() else nextString()

        override fun toString(): String = "JsonAdapter(${rawType.simpleName})"
    }

    private companion object {
        /**
         * Options encodes the names once so selectName can match them without building strings;
         * their order fixes indices 0 and 1.
         */
        val OPTIONS: JsonReader.Options = JsonReader.Options.of("eid", "url")
    }
}
