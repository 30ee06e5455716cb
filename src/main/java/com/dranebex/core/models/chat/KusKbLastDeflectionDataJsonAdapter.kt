/*
 * Reads and writes KusKbLastDeflectionData as an object holding a single "articles" array. Each
 * element goes to whatever adapter the Moshi instance supplies for
 * KusKbLastDeflectionArticleVisitedData. The list adapter is built once in the constructor, and
 * fromJson constructs the result only after the whole object is consumed.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KusKbLastDeflectionDataJsonAdapter(moshi: Moshi) : JsonAdapter<KusKbLastDeflectionData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("articles")

    /**
     * MutableList::class.java is java.util.List, so this asks Moshi for its standard List adapter
     * over the element type.
     */
    private val listOfKusKbLastDeflectionArticleVisitedDataAdapter: JsonAdapter<List<KusKbLastDeflectionArticleVisitedData>> =
        moshi.adapter<List<KusKbLastDeflectionArticleVisitedData>>(Types.newParameterizedType(
            MutableList::class.java,
            KusKbLastDeflectionArticleVisitedData::class.java),
            emptySet(), "articles")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("KusKbLastDeflectionData").append(')')
    }

    override fun fromJson(reader: JsonReader): KusKbLastDeflectionData {
        var articles: List<KusKbLastDeflectionArticleVisitedData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null array is rejected, but an empty array [] yields an empty list
                // and passes.
                0 -> articles =
                        listOfKusKbLastDeflectionArticleVisitedDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("articles", "articles", reader)
                -1 -> {
                    // Keys other than "articles" are skipped, name and value, so extra fields in
                    // the payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusKbLastDeflectionData(articles = articles
            ?: throw Util.missingProperty("articles", "articles", reader))
    }

    override fun toJson(writer: JsonWriter, value: KusKbLastDeflectionData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articles")
        listOfKusKbLastDeflectionArticleVisitedDataAdapter.toJson(writer, value.articles)
        writer.endObject()
    }
}
