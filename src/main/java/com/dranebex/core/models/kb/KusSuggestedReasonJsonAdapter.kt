/*
 * Converts a KusSuggestedReason to and from a JSON object holding two optional strings,
 * displayText and value.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class KusSuggestedReasonJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusSuggestedReason>() {
    private val options: JsonReader.Options = JsonReader.Options.of("displayText", "value")

    /**
     * One nullable string adapter serves both keys because they share a type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "displayText")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("KusSuggestedReason").append(')')
    }

    /**
     * Nothing is required: a missing key or a JSON null leaves that property null, and unknown
     * keys are skipped, so {} gives a reason with both fields null.
     */
    override fun fromJson(reader: JsonReader): KusSuggestedReason {
        var displayText: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> displayText = nullableStringAdapter.fromJson(reader)
                1 -> value = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusSuggestedReason(displayText = displayText, value = value)
    }

    /**
     * Writes displayText, then value. A null reason is rejected unless the adapter is wrapped with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: KusSuggestedReason?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayText")
        nullableStringAdapter.toJson(writer, value.displayText)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
