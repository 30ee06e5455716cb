/*
 * Reads and writes KusMessagePage, whose single data key holds a list of untyped elements.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class KusMessagePageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KusMessagePage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * With Any as the element type, Moshi decodes each element into plain JSON values such as
     * maps, lists, strings, doubles, booleans or null, and does not map them to model classes.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(),
            "data",
        )

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("KusMessagePage").append(')')
        }

    public override fun fromJson(reader: JsonReader): KusMessagePage {
        var data: List<Any?>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = listOfAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unlike the required fields in the other adapters here, data is optional: if the key is
        // missing or null, the page is built with data set to null instead of failing.
        return KusMessagePage(
            data = data,
        )
    }

    public override fun toJson(
        writer: JsonWriter,
        value: KusMessagePage?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfAnyAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
