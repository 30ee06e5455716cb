/*
 * Converts between KusMessageTemplateMeta and a JSON object with one required "template" key,
 * handing the nested value to an adapter taken from the shared Moshi instance. Reading walks the
 * object's keys, keeps the last "template" value it sees and skips all other keys. The model is
 * built only after the object is closed.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusMessageTemplateMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusMessageTemplateMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("template")

    private val kusMessageTemplateAdapter: JsonAdapter<KusMessageTemplate> =
        moshi.adapter<KusMessageTemplate>(KusMessageTemplate::class.java, emptySet(), "template")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("KusMessageTemplateMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): KusMessageTemplateMeta {
        var template: KusMessageTemplate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "template" and -1 for any other key, so unknown keys are
            // dropped instead of failing the parse. If "template" appears twice, the later value
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    template = kusMessageTemplateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "template",
                        "template",
                        reader
                    )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null has already failed with unexpectedNull, so an unset template here
        // means the key never appeared.
        return KusMessageTemplateMeta(
            template = template ?: throw Util.missingProperty("template", "template", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KusMessageTemplateMeta?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("template")
        kusMessageTemplateAdapter.toJson(writer, value.template)
        writer.endObject()
    }
}
