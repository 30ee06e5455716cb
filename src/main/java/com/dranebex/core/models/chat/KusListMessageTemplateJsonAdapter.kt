/*
 * Converts KusListMessageTemplate to and from a JSON object with a required string "body" and a
 * required "actions" array. Each element of "actions" goes through the Moshi adapter for
 * KusKObjectAction. Both fields are gathered during the key scan and checked for absence only
 * after endObject, and toJson always emits body before actions.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KusListMessageTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<KusListMessageTemplate>() {

    private val options: JsonReader.Options = JsonReader.Options.of("body", "actions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "body")

    /**
     * MutableList::class.java resolves to java.util.List, so Moshi supplies its List adapter and
     * hands each element to the KusKObjectAction adapter.
     */
    private val listOfKusKObjectActionAdapter: JsonAdapter<List<KusKObjectAction>> =
        moshi.adapter<List<KusKObjectAction>>(Types.newParameterizedType(MutableList::class.java,
            KusKObjectAction::class.java), emptySet(), "actions")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("KusListMessageTemplate").append(')')
    }

    override fun fromJson(reader: JsonReader): KusListMessageTemplate {
        var body: String? = null
        var actions: List<KusKObjectAction>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null for either key throws immediately, naming that key. A later duplicate key
                // replaces the earlier value.
                0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                    "body", reader)
                1 -> actions = listOfKusKObjectActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actions", "actions", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both keys are missing, "body" is reported, because the Elvis for body throws before
        // actions is evaluated.
        return KusListMessageTemplate(body = body ?: throw Util.missingProperty("body", "body", reader), actions = actions ?: throw Util.missingProperty("actions", "actions", reader))
    }

    override fun toJson(writer: JsonWriter, value: KusListMessageTemplate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("actions")
        listOfKusKObjectActionAdapter.toJson(writer, value.actions)
        writer.endObject()
    }
}
