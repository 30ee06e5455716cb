/*
 * Converts KusQuickReplyMessageTemplate to and from a JSON object with a required "body" string
 * and a required "actions" array. The list adapter is requested from Moshi for
 * List<KusMessageAction>, so each array element is parsed by whatever adapter Moshi resolves for
 * KusMessageAction.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KusQuickReplyMessageTemplateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusQuickReplyMessageTemplate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body", "actions")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "body")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class would lose to
     * erasure.
     */
    private val listOfKusMessageActionAdapter: JsonAdapter<List<KusMessageAction>> =
        moshi.adapter<List<KusMessageAction>>(Types.newParameterizedType(List::class.java,
            KusMessageAction::class.java), emptySet(), "actions")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("KusQuickReplyMessageTemplate").append(')')
    }

    override fun fromJson(reader: JsonReader): KusQuickReplyMessageTemplate {
        var body: String? = null
        var actions: List<KusMessageAction>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                    "body", reader)
                // An empty array is accepted and yields an empty list; only a JSON null is
                // rejected here.
                1 -> actions = listOfKusMessageActionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("actions", "actions", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property checks run in argument order, so an object lacking both keys
        // reports "body" first.
        return KusQuickReplyMessageTemplate(body
                ?: throw Util.missingProperty("body", "body", reader), actions
                ?: throw Util.missingProperty("actions", "actions", reader))
    }

    /**
     * Fields are written body first, then actions. A null value throws instead of writing JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value: KusQuickReplyMessageTemplate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("actions")
        listOfKusMessageActionAdapter.toJson(writer, value.actions)
        writer.endObject()
    }
}
