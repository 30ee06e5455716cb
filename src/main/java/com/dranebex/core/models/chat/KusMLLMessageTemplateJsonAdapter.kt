/*
 * Reads and writes KusMLLMessageTemplate as a JSON object holding a body string and an actions
 * object, which is decoded through whatever KusMLLTree adapter Moshi provides. Both keys are
 * required: an explicit null fails while that value is read, and a key that never appears fails
 * only after the whole object has been consumed.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class KusMLLMessageTemplateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KusMLLMessageTemplate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body", "actions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "body")

    private val kusMLLTreeAdapter: JsonAdapter<KusMLLTree> =
        moshi.adapter(KusMLLTree::class.java, emptySet(), "actions")

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("KusMLLMessageTemplate").append(')')
        }

    public override fun fromJson(reader: JsonReader): KusMLLMessageTemplate {
        var body: String? = null
        var actions: KusMLLTree? = null

        reader.beginObject()
        // Keys may come in any order; if one repeats, the later value replaces the earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    body =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("body", "body", reader)
                1 ->
                    actions =
                        kusMLLTreeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("actions", "actions", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked here rather than in the loop, since absence is only known once
        // endObject has been reached.
        return KusMLLMessageTemplate(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            actions = actions ?: throw Util.missingProperty("actions", "actions", reader),
        )
    }

    public override fun toJson(
        writer: JsonWriter,
        value: KusMLLMessageTemplate?,
    ) {
        // Null cannot be written as an object here; callers that need a JSON null must use the
        // nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("actions")
        kusMLLTreeAdapter.toJson(writer, value.actions)
        writer.endObject()
    }
}
