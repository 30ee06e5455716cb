/*
 * Maps KusTextMessageTemplate to a JSON object holding a single required body string, delegating
 * the string itself to the String adapter from Moshi.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusTextMessageTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<KusTextMessageTemplate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "body")

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("KusTextMessageTemplate").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): KusTextMessageTemplate {
        reader.beginObject()
        var body: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A body that is present but null throws here, while a missing body throws only
                // after endObject. In both cases the error names the body property.
                0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                    "body", reader)
                -1 -> {
                    // Other keys are discarded without affecting body.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusTextMessageTemplate(
            body = body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KusTextMessageTemplate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.endObject()
    }
}
