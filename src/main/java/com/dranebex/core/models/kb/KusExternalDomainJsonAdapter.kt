/*
 * Reads and writes KusExternalDomain as a JSON object holding at most the single optional key
 * domainName, skipping every other key.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class KusExternalDomainJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusExternalDomain>() {
  private val options: JsonReader.Options = JsonReader.Options.of("domainName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "domainName")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("KusExternalDomain").append(')') }

  public override fun fromJson(reader: JsonReader): KusExternalDomain {
    var domainName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated domainName overwrites the earlier one, and an object with no domainName,
        // including an empty object, yields domainName null.
        0 -> domainName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KusExternalDomain(
        domainName = domainName,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KusExternalDomain?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // toJson writes domainName even when it is null; whether the pair appears in the output then
    // depends on the writer's serializeNulls setting.
    writer.name("domainName")
    nullableStringAdapter.toJson(writer, value_.domainName)
    writer.endObject()
  }
}
