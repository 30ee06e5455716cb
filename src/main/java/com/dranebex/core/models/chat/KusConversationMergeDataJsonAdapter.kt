/*
 * Reads and writes KusConversationMergeData as a JSON object with a single optional
 * "relationships" key, passing its value to a nullable KusRelationships adapter and skipping any
 * other key.
 */
package com.dranebex.core.models.chat

import com.dranebex.core.models.KusRelationships
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class KusConversationMergeDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusConversationMergeData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("relationships")

    private val nullableKusRelationshipsAdapter: JsonAdapter<KusRelationships?> =
        moshi.adapter(KusRelationships::class.java,
            emptySet(), "relationships")

    override fun toString(): String =
        StringBuilder(46)
            .append("GeneratedJsonAdapter(")
            .append("KusConversationMergeData")
            .append(')')
            .toString()

    /**
     * A missing key, a null value and an empty object all give a result whose relationships is
     * null; no exception is thrown for absence.
     */
    override fun fromJson(reader: JsonReader): KusConversationMergeData {
        var relationships: KusRelationships? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> relationships = nullableKusRelationshipsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return KusConversationMergeData(
            relationships = relationships
        )
    }

    /**
     * Always writes the "relationships" name, even when the value is null.
     */
    override fun toJson(writer: JsonWriter, value: KusConversationMergeData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("relationships")
        nullableKusRelationshipsAdapter.toJson(writer, value.relationships)
        writer.endObject()
    }
}
