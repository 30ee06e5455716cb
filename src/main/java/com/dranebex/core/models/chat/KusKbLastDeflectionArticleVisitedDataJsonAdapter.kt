/*
 * Converts KusKbLastDeflectionArticleVisitedData to and from a JSON object with six keys. It uses
 * one Int adapter for "visited" and one shared String adapter for the five text fields. fromJson
 * collects each field into a nullable local while scanning the object and builds the value only
 * after endObject, so keys may arrive in any order. toJson writes all six keys in a fixed order,
 * and every field is required and non-null in both directions.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusKbLastDeflectionArticleVisitedDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusKbLastDeflectionArticleVisitedData>() {

    /**
     * The order of keys here fixes the indexes selectName returns in fromJson: 0 is "visited" and
     * 5 is "url". Reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("visited",
        "id",
        "version",
        "lang",
        "title",
        "url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "visited")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("KusKbLastDeflectionArticleVisitedData")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): KusKbLastDeflectionArticleVisitedData {
        var visited: Int? = null
        var id: String? = null
        var
                version: String? = null
        var lang: String? = null
        var title: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins. A JSON
            // null for any known key fails at once through unexpectedNull, not later at
            // construction.
            when (reader.selectName(options)) {
                0 -> visited = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visited",
                    "visited", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                2 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                    "version", reader)
                3 -> lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lang",
                    "lang", reader)
                4 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                5 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                    reader)
                -1 -> {
                    // Unknown keys are consumed name first, then value, so the reader is left on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which raises missingProperty. For
        // example, an object without "url" fails even if the other five values are valid.
        return KusKbLastDeflectionArticleVisitedData(
            visited = visited ?: throw Util.missingProperty("visited", "visited", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            lang = lang ?: throw Util.missingProperty("lang", "lang", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KusKbLastDeflectionArticleVisitedData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("visited")
        intAdapter.toJson(writer, value.visited)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("lang")
        stringAdapter.toJson(writer, value.lang)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
