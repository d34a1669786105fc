/*
 * Converts MenuItemModel.InternalDestination values to and from JSON objects with the keys uri,
 * title, icon, urlType and menuEntryType, handing each value to an adapter taken from the shared
 * Moshi instance. fromJson reads keys in any order into local nullable variables and records in a
 * bit mask whether the defaulted menuEntryType appeared. It then builds the object either through
 * the ordinary constructor or, when menuEntryType is absent, through a cached reflective
 * default-argument constructor. toJson writes all five keys in a fixed order.
 */
package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URI

class MenuItemModel_InternalDestinationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItemModel.InternalDestination>() {
    /**
     * The key order sets the indices that selectName returns: 0 for uri through 4 for
     * menuEntryType, matching the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("uri", "title", "icon", "urlType",
            "menuEntryType")

    /**
     * Each field adapter is resolved once, when this adapter is built, and is reused for every
     * read and write; emptySet means no qualifier annotations.
     */
    private val uRIAdapter = moshi.adapter<URI>(URI::class.java, emptySet(), "uri")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val iconModelAdapter = moshi.adapter<IconModel>(IconModel::class.java, emptySet(),
            "icon")

    private val urlTypeAdapter = moshi.adapter<UrlType>(UrlType::class.java, emptySet(), "urlType")

    private val menuItemEntryTypeAdapter =
            moshi.adapter<MenuItemEntryType>(MenuItemEntryType::class.java, emptySet(),
            "menuEntryType")

    @Volatile
    private var constructorRef:
            Constructor<MenuItemModel.InternalDestination>? = null

    /**
     * The capacity of 55 is the exact length: 21 characters for "GeneratedJsonAdapter(", 33 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("MenuItemModel.InternalDestination")
            append(')')
    }

    override fun fromJson(reader: JsonReader): MenuItemModel.InternalDestination {
        var localConstructor: Constructor<MenuItemModel.InternalDestination>? = constructorRef
        // All bits set means every defaulted parameter still takes its default. Only bit 4 (0x10),
        // for menuEntryType as the fifth constructor parameter, is ever cleared.
        var localMask = -1
        reader.beginObject()
        var uri: URI? = null
        var title: String? = null
        var icon: IconModel? = null
        var urlType: UrlType? = null
        var menuEntryType: MenuItemEntryType? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values, so extra JSON
            // properties are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uri = uRIAdapter.fromJson(reader)
                    // An explicit JSON null fails at once and names the property, while an absent
                    // key is only reported after the loop, through missingProperty.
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
                    urlType = urlTypeAdapter.fromJson(reader)
                    if (urlType == null) {
                        throw Util.unexpectedNull("urlType", "urlType", reader)
                    }
                }
                4 -> {
                    menuEntryType = menuItemEntryTypeAdapter.fromJson(reader)
                    if (menuEntryType == null) {
                        throw Util.unexpectedNull("menuEntryType", "menuEntryType", reader)
                    }
                    // menuEntryType has a default; clear its bit to mark it as present
                    localMask = localMask and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // -1 with 0x10 cleared is 0xFFFFFFEF, which is -17. This branch runs only after
        // menuEntryType was read as non-null, which makes the cast below valid.
        if (localMask == -17) {
            // All parameters with defaults are set, so invoke the constructor directly
            return MenuItemModel.InternalDestination(
                    uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
                    urlType = urlType ?: throw Util.missingProperty("urlType", "urlType", reader),
                    menuEntryType = menuEntryType as MenuItemEntryType
            )
        }
        // Reflectively invoke the synthetic defaults constructor then
        val constructorToUse = localConstructor ?: MenuItemModel.InternalDestination::class.java.getDeclaredConstructor(URI::class.java, String::class.java, IconModel::class.java, UrlType::class.java, MenuItemEntryType::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        // The default-argument constructor takes the five values, the mask and a null marker.
        // Because bit 4 is still set, it ignores the null menuEntryType passed here and uses the
        // declared default; absent required properties still throw.
        return constructorToUse.newInstance(
                uri ?: throw Util.missingProperty("uri", "uri", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                icon ?: throw Util.missingProperty("icon", "icon", reader),
                urlType ?: throw Util.missingProperty("urlType", "urlType", reader),
                menuEntryType,
                localMask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: MenuItemModel.InternalDestination?) {
        // Wrapping the adapter with nullSafe makes a null value write a JSON null instead of
        // reaching this throw.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including a defaulted menuEntryType, so reading this output
        // back takes the direct-constructor path.
        writer.beginObject()
        writer.name("uri")
        uRIAdapter.toJson(writer, value.uri)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("icon")
        iconModelAdapter.toJson(writer, value.icon)
        writer.name("urlType")
        urlTypeAdapter.toJson(writer, value.urlType)
        writer.name("menuEntryType")
        menuItemEntryTypeAdapter.toJson(writer, value.menuEntryType)
        writer.endObject()
    }
}
