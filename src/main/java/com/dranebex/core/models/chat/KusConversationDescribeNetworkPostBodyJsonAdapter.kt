/*
 * Reads and writes KusConversationDescribeNetworkPostBody as a JSON object whose single custom key
 * holds a string-keyed map of arbitrary values. The map entries go through the adapter Moshi
 * supplies for Map<String, Any>. The instance is built with a plain constructor call because its
 * only property is required.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class KusConversationDescribeNetworkPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusConversationDescribeNetworkPostBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("custom")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "custom")

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("KusConversationDescribeNetworkPostBody").append(')')
    }

    override fun fromJson(reader: JsonReader): KusConversationDescribeNetworkPostBody {
        var custom: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for custom fails here, while a missing key fails only after the
                    // loop; if the key repeats, the last map is kept.
                    custom = mapOfStringAnyAdapter.fromJson(reader)
                    if (custom == null) {
                        throw Util.unexpectedNull("custom", "custom", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value are consumed, so the next hasNext call
                    // lands on the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusConversationDescribeNetworkPostBody(
            custom
                ?: throw Util.missingProperty("custom", "custom", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KusConversationDescribeNetworkPostBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("custom")
        mapOfStringAnyAdapter.toJson(writer, value.custom)

        writer.endObject()
    }
}
