/*
 * Converts KusAssistantInitTemplate to and from a JSON object whose single required key,
 * "template", holds a nested KusAssistantInitTemplateType. The nested value is read and written by
 * the adapter Moshi supplies for that type, so this class only handles the outer object. Unknown
 * keys are skipped while reading.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusAssistantInitTemplateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusAssistantInitTemplate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("template")

  private val kusAssistantInitTemplateTypeAdapter:
      JsonAdapter<KusAssistantInitTemplateType> =
      moshi.adapter(KusAssistantInitTemplateType::class.java, emptySet(), "template")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("KusAssistantInitTemplate").append(')')
  }

  override fun fromJson(reader: JsonReader): KusAssistantInitTemplate {
    var template: KusAssistantInitTemplateType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There are two separate failures. A template given as JSON null throws unexpectedNull
        // here, and a template missing entirely throws missingProperty when the result is built.
        0 -> {
          template = kusAssistantInitTemplateTypeAdapter.fromJson(reader)
          if (template == null) {
            throw Util.unexpectedNull("template", "template", reader)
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
    // If "template" appears twice, the later object replaces the earlier one.
    return KusAssistantInitTemplate(
        template = template ?: throw Util.missingProperty("template", "template", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: KusAssistantInitTemplate?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("template")
    kusAssistantInitTemplateTypeAdapter.toJson(writer, value.template)
    writer.endObject()
  }
}
