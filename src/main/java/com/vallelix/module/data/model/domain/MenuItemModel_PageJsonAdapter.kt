/*
 * Converts MenuItemModel.Page to and from a JSON object with the keys uri, title, icon and
 * menuEntryType, passing each value to a per-type adapter that Moshi supplies at construction.
 * Reading collects the fields into locals and rejects explicit nulls. A bitmask records whether
 * menuEntryType appeared. If it did, the primary constructor is used; otherwise a reflective
 * defaults constructor is looked up once, cached, and lets Page supply its own default. Writing
 * emits all four keys in a fixed order.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.domain.MenuItemModel.Page
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URI

class MenuItemModel_PageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItemModel.Page>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so this order
     * must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "title", "icon", "menuEntryType")

    private val uRIAdapter: JsonAdapter<URI> = moshi.adapter(URI::class.java, emptySet(), "uri")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val iconModelAdapter: JsonAdapter<IconModel> = moshi.adapter(IconModel::class.java, emptySet(), "icon")

    private val menuItemEntryTypeAdapter: JsonAdapter<MenuItemEntryType> =
            moshi.adapter(MenuItemEntryType::class.java, emptySet(), "menuEntryType")

    @Volatile
    private var constructorRef: Constructor<Page>? = null

    override fun toString(): String {
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("MenuItemModel.Page")
                .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): Page {
        var uri: URI? = null
        var title: String? = null
        var icon: IconModel? = null
        var menuEntryType: MenuItemEntryType? = null
        // All bits set means every defaultable parameter is still missing; only bit 3, for
        // menuEntryType, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the key and its value are consumed, so unknown JSON fields are ignored
                    // instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> uri = uRIAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> icon = iconModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
                3 -> {
                    menuEntryType = menuItemEntryTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("menuEntryType", "menuEntryType", reader)
                    // Clearing bit 3 marks menuEntryType as present, so its default is not applied
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // -9 is -1 with bit 3 cleared, meaning menuEntryType was read, so no default is needed and
        // the cast cannot hit null.
        if (mask0 == -9) {
            return Page(
                    uri ?: throw Util.missingProperty("uri", "uri", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    icon ?: throw Util.missingProperty("icon", "icon", reader),
                    menuEntryType as MenuItemEntryType)
        } else {
            // Reached when menuEntryType was absent; the trailing int and marker parameters form
            // Kotlin's defaults-constructor signature, and the still-set bit 3 makes it use the
            // default value.
            val localConstructor: Constructor<Page> = this.constructorRef
                    ?: Page::class.java.getDeclaredConstructor(URI::class.java, String::class.java,
                            IconModel::class.java, MenuItemEntryType::class.java, Int::class.javaPrimitiveType,
                                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    uri ?: throw Util.missingProperty("uri", "uri", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    icon ?: throw Util.missingProperty("icon", "icon", reader),
                    menuEntryType,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Page?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        uRIAdapter.toJson(writer, value_.uri)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("icon")
        iconModelAdapter.toJson(writer, value_.icon)
        writer.name("menuEntryType")
        menuItemEntryTypeAdapter.toJson(writer, value_.menuEntryType)
        writer.endObject()
    }
}
