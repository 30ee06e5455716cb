/*
 * Converts KusChatAttachmentMetaFields to and from JSON with Moshi. Both provider and upload are
 * required, and upload is handled by whatever adapter Moshi supplies for
 * KusChatAttachmentMetaUploadFields.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class KusChatAttachmentMetaFieldsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KusChatAttachmentMetaFields>() {
  /**
   * Indices 0 and 1 from selectName map to the branches in fromJson; unknown names give -1 and are
   * skipped with their values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "upload")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "provider")

  private val kusChatAttachmentMetaUploadFieldsAdapter:
      JsonAdapter<KusChatAttachmentMetaUploadFields> =
      moshi.adapter(KusChatAttachmentMetaUploadFields::class.java, emptySet(), "upload")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("KusChatAttachmentMetaFields").append(')') }

  /**
   * Keys may arrive in any order, and a repeated key overwrites the earlier value. An explicit
   * JSON null for either key throws unexpectedNull at once.
   */
  override fun fromJson(reader: JsonReader): KusChatAttachmentMetaFields {
    var provider: String? = null
    var upload: KusChatAttachmentMetaUploadFields? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = stringAdapter.fromJson(reader)
          if (provider == null) {
            throw Util.unexpectedNull("provider", "provider", reader)
          }
        }
        1 -> {
          upload = kusChatAttachmentMetaUploadFieldsAdapter.fromJson(reader)
          if (upload == null) {
            throw Util.unexpectedNull("upload", "upload", reader)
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
    // A key absent from the object throws missingProperty here, only after the whole object has
    // been consumed.
    return KusChatAttachmentMetaFields(
        provider ?: throw Util.missingProperty("provider", "provider", reader),
        upload ?: throw Util.missingProperty("upload", "upload", reader)
    )
  }

  /**
   * Writes provider before upload, and upload's shape is left to its own adapter.
   */
  override fun toJson(writer: JsonWriter, value: KusChatAttachmentMetaFields?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    stringAdapter.toJson(writer, value.provider)
    writer.name("upload")
    kusChatAttachmentMetaUploadFieldsAdapter.toJson(writer, value.upload)
    writer.endObject()
  }
}
