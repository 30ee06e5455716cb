/*
 * Converts KusChatAttachment to and from JSON objects with Moshi. fromJson reads each known key
 * into a nullable local and throws on a null in a required key. It then builds the object through
 * Kotlin's default-argument constructor, with a bit mask telling which optional properties were
 * absent. That constructor is found by reflection once and cached in constructorRef.
 */
package com.dranebex.core.models.chat

import com.dranebex.core.adapters.moshi.KusDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusChatAttachmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusChatAttachment>() {
  /**
   * selectName returns the index of the matching name in this list, or -1, so the order here must
   * match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "rawJson", "name", "createdAt", "updatedAt", "contentType", "contentLength")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rawJson")

  @KusDate
  private val longAtKusDateAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, Types.getFieldJsonQualifierAnnotations(
      KusChatAttachmentJsonAdapter::class.java, "longAtKusDateAdapter"), "createdAt")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "contentLength")

  /**
   * Two threads may both find this null and look the constructor up twice, which only repeats an
   * equivalent lookup.
   */
  @Volatile
  private var constructorRef: Constructor<KusChatAttachment>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("KusChatAttachment").append(')') }

  override fun fromJson(reader: JsonReader): KusChatAttachment {
    // A set bit makes the constructor use that parameter's default: bit 0 is id, bit 1 is rawJson,
    // and bit 7 is link, which is never cleared.
    var mask0 = -1
    var id: String? = null
    var rawJson: String? = null
    var name: String? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var contentType: String? = null
    var contentLength: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          // Clears bit 0 so the parsed id is used; for example -1 and 0xfffffffe gives -2, leaving
          // rawJson's bit still set.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rawJson = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null is accepted here and still clears bit 1, so the value read
          // replaces the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        3 -> {
          createdAt = longAtKusDateAdapter.fromJson(reader)
          if (createdAt == null) {
            throw Util.unexpectedNull("createdAt", "createdAt", reader)
          }
        }
        4 -> {
          updatedAt = longAtKusDateAdapter.fromJson(reader)
          if (updatedAt == null) {
            throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
          }
        }
        5 -> {
          contentType = stringAdapter.fromJson(reader)
          if (contentType == null) {
            throw Util.unexpectedNull("contentType", "contentType", reader)
          }
        }
        6 -> {
          contentLength = longAdapter.fromJson(reader)
          if (contentLength == null) {
            throw Util.unexpectedNull("contentLength", "contentLength", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<KusChatAttachment> = this.constructorRef ?:
            KusChatAttachment::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Long::class.java, Long::class.java,
        String::class.java, Long::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A required key absent from the JSON throws missingProperty. The null passed for link is
    // ignored because its mask bit stays set, and the last null fills the marker parameter.
    return localConstructor.newInstance(
        id,
        rawJson,
        name ?: throw Util.missingProperty("name", "name", reader),
        createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
        updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
        contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
        contentLength ?: throw Util.missingProperty("contentLength", "contentLength", reader),
        null,
        mask0,
        null
    )
  }

  /**
   * link is not written, so a value set there comes back as its default after a write and read.
   */
  override fun toJson(writer: JsonWriter, value: KusChatAttachment?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("rawJson")
    nullableStringAdapter.toJson(writer, value.rawJson)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("createdAt")
    longAtKusDateAdapter.toJson(writer, value.createdAt)
    writer.name("updatedAt")
    longAtKusDateAdapter.toJson(writer, value.updatedAt)
    writer.name("contentType")
    stringAdapter.toJson(writer, value.contentType)
    writer.name("contentLength")
    longAdapter.toJson(writer, value.contentLength)
    writer.endObject()
  }
}
