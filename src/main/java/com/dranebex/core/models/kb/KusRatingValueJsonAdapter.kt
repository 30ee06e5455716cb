/*
 * Converts a KusRatingValue to and from a JSON object with two required keys: value, read by the
 * adapter Moshi supplies for KusRating, and text, a string.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class KusRatingValueJsonAdapter(moshi: Moshi) : JsonAdapter<KusRatingValue>() {
    /**
     * The order fixes the indices 0 and 1 used by the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "text")

    private val kusRatingAdapter: JsonAdapter<KusRating?> =
        moshi.adapter(KusRating::class.java, emptySet(), "value")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("KusRatingValue").append(')')
    }

    /**
     * Each key can fail in two ways: a JSON null throws unexpectedNull as soon as it is read, and
     * an absent key throws missingProperty after endObject. Errors name the Kotlin property value_
     * beside the JSON key value. For example, an object with a text string but no value key reads
     * cleanly and then fails while building the result.
     */
    override fun fromJson(reader: JsonReader): KusRatingValue {
        var value: KusRating? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value = kusRatingAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("value_", "value", reader)
                    }
                }

                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusRatingValue(
            value = value ?: throw Util.missingProperty("value_", "value", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Writes value, then text. A null rating value is rejected unless the adapter is wrapped with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: KusRatingValue?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        kusRatingAdapter.toJson(writer, value.value)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
