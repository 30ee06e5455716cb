/*
 * Converts KusVolumeControlSetting to and from a JSON object with one optional string field,
 * customWaitMessage, using a nullable string adapter taken from the Moshi instance passed in.
 * Reading walks the object's names, keeps the one it knows and skips any other name together with
 * its value. Writing always emits the key, as JSON null when the field is null.
 */
package com.dranebex.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KusVolumeControlSettingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusVolumeControlSetting>() {
  private val options: JsonReader.Options = JsonReader.Options.of("customWaitMessage")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "customWaitMessage")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("KusVolumeControlSetting").append(')')
  }

  override fun fromJson(reader: JsonReader): KusVolumeControlSetting {
    var customWaitMessage: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key appears more than once, the last value wins; an absent key and a JSON null
        // both leave the field null.
        0 -> customWaitMessage = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KusVolumeControlSetting(
        customWaitMessage = customWaitMessage
    )
  }

  /**
   * A null top-level value is refused outright instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: KusVolumeControlSetting?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customWaitMessage")
    nullableStringAdapter.toJson(writer, value.customWaitMessage)
    writer.endObject()
  }
}
