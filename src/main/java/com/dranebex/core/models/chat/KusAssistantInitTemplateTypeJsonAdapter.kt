/*
 * Converts KusAssistantInitTemplateType to and from a JSON object with four optional keys: id,
 * templateType and body as strings, and actions as an untyped value. The three string fields share
 * one nullable string adapter. actions goes through Moshi's adapter for Any, so it keeps whatever
 * shape the JSON had. Every field is null when its key is absent, and writing always emits all
 * four keys.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST")
class KusAssistantInitTemplateTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusAssistantInitTemplateType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "templateType", "body",
      "actions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * For Any, Moshi reads objects as maps, arrays as lists, numbers as Double, and other values as
   * String, Boolean or null; writing goes by the runtime type of the stored value.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "actions")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("KusAssistantInitTemplateType").append(')')
  }

  override fun fromJson(reader: JsonReader): KusAssistantInitTemplateType {
    var id: String? = null
    var templateType: String? = null
    var body: String? = null
    var actions: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> templateType = nullableStringAdapter.fromJson(reader)
        2 -> body = nullableStringAdapter.fromJson(reader)
        // A number under actions comes back as a Double, so 3 is read as 3.0.
        3 -> actions = nullableAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KusAssistantInitTemplateType(
        id = id,
        templateType = templateType,
        body = body,
        actions = actions
    )
  }

  override fun toJson(writer: JsonWriter, value: KusAssistantInitTemplateType?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("templateType")
    nullableStringAdapter.toJson(writer, value.templateType)
    writer.name("body")
    nullableStringAdapter.toJson(writer, value.body)
    writer.name("actions")
    nullableAnyAdapter.toJson(writer, value.actions)
    writer.endObject()
  }
}
