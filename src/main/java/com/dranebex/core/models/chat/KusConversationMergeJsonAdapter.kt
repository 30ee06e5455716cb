/*
 * Reads and writes KusConversationMerge as a JSON object whose only key, "data", holds a
 * KusConversationMergeData decoded by that type's adapter. Other keys are skipped. Unlike the
 * nested relationships, "data" is required and must be non-null.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KusConversationMergeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusConversationMerge>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val kusConversationMergeDataAdapter: JsonAdapter<KusConversationMergeData> =
        moshi.adapter(KusConversationMergeData::class.java,
            emptySet(), "data")

    override fun toString(): String =
        StringBuilder(42)
            .append("GeneratedJsonAdapter(")
            .append("KusConversationMerge")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): KusConversationMerge {
        var data: KusConversationMergeData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here through unexpectedNull, naming both the property and
                // the JSON key.
                0 -> data = kusConversationMergeDataAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("data", "data",
                                reader)
            }
        }
        reader.endObject()
        // If "data" never appeared, for example in an empty object, missingProperty throws here
        // instead of building a merge with no data.
        return KusConversationMerge(
            data = data ?: throw com.squareup.moshi.internal.Util.missingProperty("data", "data",
                    reader)
        )
    }

    /**
     * A null KusConversationMerge is rejected here; nullSafe() must be used to write one.
     */
    override fun toJson(writer: JsonWriter, value: KusConversationMerge?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        kusConversationMergeDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
