/*
 * Reads and writes KusSocial as a JSON object with required username and type keys, each delegated
 * to an adapter from the Moshi instance. Since neither field has a default, fromJson calls the
 * constructor directly instead of through reflection.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KusSocialJsonAdapter(moshi: Moshi) : JsonAdapter<KusSocial>() {
    /**
     * Index 0 maps to username and index 1 to type in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("username", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "username")

    private val kusSocialTypeAdapter: JsonAdapter<KusSocialType> =
        moshi.adapter(KusSocialType::class.java, emptySet(), "type")

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("KusSocial").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): KusSocial {
        reader.beginObject()
        var username: String? = null
        var type: KusSocialType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, while a key that never appears fails
                // only after the object ends, in missingProperty. If a key repeats, its last value
                // wins.
                0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                    "username", reader)
                1 -> type = kusSocialTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                -1 -> {
                    // Unrecognized keys are skipped, so extra fields in the input do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusSocial(
            username = username ?: throw Util.missingProperty("username", "username", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KusSocial?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("type")
        kusSocialTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
