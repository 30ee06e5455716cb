/*
 * Converts KusAssistantInitNetworkPostBody to and from JSON with a required string "assistant" and
 * an optional string "dialog". Reading collects both fields, then builds the object through a
 * reflected constructor that takes an extra bit mask. Through that mask, a dialog missing from the
 * JSON falls back to the class's own default, while a dialog given as null stays null. The
 * constructor lookup is cached in a volatile field and reused by later reads.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusAssistantInitNetworkPostBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusAssistantInitNetworkPostBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("assistant", "dialog")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "assistant")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "dialog")

  /**
   * Filled on the first read. Two threads racing here can each do the lookup, and both store the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<KusAssistantInitNetworkPostBody>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("KusAssistantInitNetworkPostBody").append(')')
  }

  override fun fromJson(reader: JsonReader): KusAssistantInitNetworkPostBody {
    var assistant: String? = null
    var dialog: String? = null
    // Every bit starts set, meaning every defaultable parameter takes its default; a bit is
    // cleared once its field has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          assistant = stringAdapter.fromJson(reader)
          // An assistant given as JSON null fails here and names the field, so no object is built
          // with a null required value.
          if (assistant == null) {
            throw Util.unexpectedNull("assistant", "assistant", reader)
          }
        }
        1 -> {
          dialog = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (value 2), the bit for the second constructor parameter, dialog. For
          // example, -1 and 0xfffffffd gives -3, so only dialog is marked as supplied.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<KusAssistantInitNetworkPostBody> =
        this.constructorRef ?:
        KusAssistantInitNetworkPostBody::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also
        { this.constructorRef = it }
    // The arguments are assistant, dialog, the mask, and null for the marker parameter. A missing
    // assistant throws while the arguments are evaluated, before the constructor runs.
    return localConstructor.newInstance(
        assistant ?: throw Util.missingProperty("assistant", "assistant", reader),
        dialog,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: KusAssistantInitNetworkPostBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assistant")
    stringAdapter.toJson(writer, value.assistant)
    writer.name("dialog")
    nullableStringAdapter.toJson(writer, value.dialog)
    writer.endObject()
  }
}
