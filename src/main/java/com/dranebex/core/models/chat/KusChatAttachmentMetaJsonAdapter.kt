/*
 * Converts KusChatAttachmentMeta to and from a JSON object whose single required key, meta, is
 * handled by whatever adapter Moshi supplies for KusChatAttachmentMetaFields.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class KusChatAttachmentMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusChatAttachmentMeta>() {
  /**
   * With one name, selectName yields 0 for meta and -1 for any other key, which is then skipped
   * together with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meta")

  private val kusChatAttachmentMetaFieldsAdapter: JsonAdapter<KusChatAttachmentMetaFields> =
      moshi.adapter(KusChatAttachmentMetaFields::class.java, emptySet(), "meta")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("KusChatAttachmentMeta").append(')') }

  /**
   * If meta occurs more than once the last value wins; a JSON null for it throws unexpectedNull.
   */
  override fun fromJson(reader: JsonReader): KusChatAttachmentMeta {
    var meta: KusChatAttachmentMetaFields? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = kusChatAttachmentMetaFieldsAdapter.fromJson(reader)
          if (meta == null) {
            throw Util.unexpectedNull("meta", "meta", reader)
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
    // An object without a meta key, such as {}, throws missingProperty.
    return KusChatAttachmentMeta(
        meta ?: throw Util.missingProperty("meta", "meta", reader)
    )
  }

  /**
   * The written object always has exactly one key, meta.
   */
  override fun toJson(writer: JsonWriter, value: KusChatAttachmentMeta?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meta")
    kusChatAttachmentMetaFieldsAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
