/*
 * Converts MenuItemModel.InternalLink values to and from JSON objects with the keys uri, title,
 * icon and menuEntryType, using per-field adapters from Moshi. fromJson collects the values in any
 * key order and tracks the defaulted menuEntryType in a bit mask. If that key was present it calls
 * the constructor directly; otherwise it calls a lazily cached reflective default-argument
 * constructor. toJson emits all four keys in a fixed order.
 */
package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URI

class MenuItemModel_InternalLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItemModel.InternalLink>() {
    /**
     * The indices returned by selectName follow this order: 0 for uri through 3 for menuEntryType.
     */
    private val options = JsonReader.Options.of("uri", "title", "icon", "menuEntryType")

    private val uRIAdapter = moshi.adapter<URI>(URI::class.java, emptySet(), "uri")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val iconModelAdapter = moshi.adapter<IconModel>(IconModel::class.java, emptySet(),
            "icon")

    private val menuItemEntryTypeAdapter =
            moshi.adapter<MenuItemEntryType>(MenuItemEntryType::class.java, emptySet(),
            "menuEntryType")

    @Volatile
    private var constructorRef: Constructor<MenuItemModel.InternalLink>? = null

    /**
     * 48 is the exact length: 21 for "GeneratedJsonAdapter(", 26 for "MenuItemModel.InternalLink"
     * and 1 for ')'.
     */
    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("MenuItemModel.InternalLink")
            append(')')
    }

    override fun fromJson(reader: JsonReader): MenuItemModel.InternalLink {
        var localConstructor: Constructor<MenuItemModel.InternalLink>? = constructorRef
        // Bit 3 (0x08) stands for menuEntryType, the fourth constructor parameter. It is the only
        // bit cleared, and any bit still set tells the default-argument constructor to use that
        // parameter's default.
        var localMask = -1
        reader.beginObject()
        var uri: URI? = null
        var title: String? = null
        var icon: IconModel? = null
        var menuEntryType: MenuItemEntryType? = null
        while (reader.hasNext()) {
            // An unrecognised key yields -1, and its name and value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uri = uRIAdapter.fromJson(reader)
                    // A JSON null is rejected here for each property, while a missing key is
                    // detected after endObject, through missingProperty.
                    if (uri == null) {
                        throw Util.unexpectedNull("uri", "uri", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    icon = iconModelAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                3 -> {
                    menuEntryType = menuItemEntryTypeAdapter.fromJson(reader)
                    if (menuEntryType == null) {
                        throw Util.unexpectedNull("menuEntryType", "menuEntryType", reader)
                    }
                    // menuEntryType has a default; clear its bit to mark it as present
                    localMask = localMask and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // -1 with 0x08 cleared is 0xFFFFFFF7, which is -9. This equality holds only after
        // menuEntryType was read as non-null, so the cast below cannot fail.
        if (localMask == -9) {
            // All parameters with defaults are set, so invoke the constructor directly
            return MenuItemModel.InternalLink(
                    uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
                    menuEntryType = menuEntryType as MenuItemEntryType
            )
        }
        // Reflectively invoke the synthetic defaults constructor then
        val constructorToUse = localConstructor ?: MenuItemModel.InternalLink::class.java.getDeclaredConstructor(URI::class.java, String::class.java, IconModel::class.java, MenuItemEntryType::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        // The arguments are the four values, the mask and a null marker. With bit 3 set, the null
        // menuEntryType is replaced by its declared default.
        return constructorToUse.newInstance(
                uri ?: throw Util.missingProperty("uri", "uri", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                icon ?: throw Util.missingProperty("icon", "icon", reader),
                menuEntryType,
                localMask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: MenuItemModel.InternalLink?) {
        // Nullable values need the nullSafe wrapper, which writes a JSON null instead of reaching
        // this throw.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // menuEntryType is always written, even when it equals its default.
        writer.beginObject()
        writer.name("uri")
        uRIAdapter.toJson(writer, value.uri)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("icon")
        iconModelAdapter.toJson(writer, value.icon)
        writer.name("menuEntryType")
        menuItemEntryTypeAdapter.toJson(writer, value.menuEntryType)
        writer.endObject()
    }
}
