/*
 * Maps MenuItemModel.Feature to and from a JSON object with the keys uri, title, icon and
 * menuEntryType, delegating each value to the Moshi adapter for its type. fromJson reads fields
 * into locals and uses a bit mask to note whether menuEntryType was supplied. From that it either
 * calls the ordinary constructor or the Kotlin defaults constructor, which is looked up
 * reflectively once and cached in constructorRef.
 */
package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URI

public class MenuItemModel_FeatureJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MenuItemModel.Feature>() {
  /**
   * The branch numbers in fromJson are positions in this list, so reordering keys here would mix
   * up the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uri", "title", "icon",
      "menuEntryType")

  private val uRIAdapter: JsonAdapter<URI> = moshi.adapter(URI::class.java, emptySet(), "uri")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val iconModelAdapter: JsonAdapter<IconModel> = moshi.adapter(IconModel::class.java,
      emptySet(), "icon")

  private val menuItemEntryTypeAdapter: JsonAdapter<MenuItemEntryType> =
      moshi.adapter(MenuItemEntryType::class.java, emptySet(), "menuEntryType")

  /**
   * Set lazily when a defaults construction is first needed; concurrent first calls may each look
   * it up and store an equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<MenuItemModel.Feature>? = null

  /**
   * 43 equals 21 + 21 + 1 characters, the full length of the built string.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MenuItemModel.Feature").append(')') }

  override fun fromJson(reader: JsonReader): MenuItemModel.Feature {
    var uri: URI? = null
    var title: String? = null
    var icon: IconModel? = null
    var menuEntryType: MenuItemEntryType? = null
    // Starts as -1 with all bits set; only bit 3 (8) can be cleared, giving 0xfffffff7, or -9.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A duplicated key keeps only its last value, and a literal null throws immediately
          // rather than being treated as missing.
          uri = uRIAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        2 -> {
          icon = iconModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
              reader)
        }
        3 -> {
          menuEntryType = menuItemEntryTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("menuEntryType", "menuEntryType", reader)
          // Clear bit 3: menuEntryType was given, so its default is not needed
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Absent required fields are reported only after the object is fully read, at the reader's end
    // position.
    reader.endObject()
    // Example: when menuEntryType is present mask0 is -9 and the direct call runs; when it is
    // absent mask0 is still -1 and the reflective path runs.
    if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MenuItemModel.Feature(
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        menuEntryType = menuEntryType as MenuItemEntryType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MenuItemModel.Feature> =
          this.constructorRef ?:
          MenuItemModel.Feature::class.java.getDeclaredConstructor(URI::class.java, String::class.java,
          IconModel::class.java, MenuItemEntryType::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With bit 3 set and menuEntryType null, the constructor uses the parameter's default; the
      // trailing null fills the marker argument.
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

  /**
   * Writes every key each time, in the options order.
   */
  override fun toJson(writer: JsonWriter, value_: MenuItemModel.Feature?) {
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
