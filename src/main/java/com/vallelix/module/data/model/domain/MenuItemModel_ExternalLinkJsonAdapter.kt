/*
 * Reads and writes MenuItemModel.ExternalLink as a JSON object with the keys uri, title, icon and
 * menuEntryType, passing each value to the adapter Moshi gives for its type. fromJson gathers
 * fields into locals and records in a bit mask whether menuEntryType appeared. It then builds the
 * object either with the plain constructor or with the Kotlin defaults constructor, found once by
 * reflection and kept in constructorRef.
 */
package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URI

public class MenuItemModel_ExternalLinkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MenuItemModel.ExternalLink>() {
  /**
   * selectName returns a key's position in this list, so this order must match branches 0 to 3 in
   * fromJson.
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
   * Filled on the first fromJson that needs defaults; threads racing on that lookup each store an
   * equal Constructor, and the later write replaces the earlier.
   */
  @Volatile
  private var constructorRef: Constructor<MenuItemModel.ExternalLink>? = null

  /**
   * The capacity of 48 is exactly 21 + 26 + 1, the lengths of the three appended pieces.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("MenuItemModel.ExternalLink").append(')') }

  override fun fromJson(reader: JsonReader): MenuItemModel.ExternalLink {
    var uri: URI? = null
    var title: String? = null
    var icon: IconModel? = null
    var menuEntryType: MenuItemEntryType? = null
    // Every bit starts set as -1; only bit 3 (value 8) is ever cleared, which turns it into
    // 0xfffffff7, that is -9.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If a key is repeated, the later value overwrites the earlier one; an explicit JSON
          // null throws here instead of counting as absent.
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
    // Missing required keys are only detected after the whole object is consumed, so errors for
    // them report the reader's position at the object's end.
    reader.endObject()
    // Example: {"uri":..,"title":..,"icon":..,"menuEntryType":..} leaves -9 and takes this branch;
    // leaving out menuEntryType keeps -1 and goes to else.
    if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MenuItemModel.ExternalLink(
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        menuEntryType = menuEntryType as MenuItemEntryType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MenuItemModel.ExternalLink> =
          this.constructorRef ?:
          MenuItemModel.ExternalLink::class.java.getDeclaredConstructor(URI::class.java,
          String::class.java, IconModel::class.java, MenuItemEntryType::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here menuEntryType is null and bit 3 of mask0 is still set, so the constructor substitutes
      // its default; the last null fills the marker parameter.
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
   * Always emits all four keys in the same order as options, whatever values they hold.
   */
  override fun toJson(writer: JsonWriter, value_: MenuItemModel.ExternalLink?) {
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
