/*
 * Reads and writes KusEmail as a one-field JSON object with Moshi, using Moshi's String adapter
 * for the email value.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class KusEmailJsonAdapter(moshi: Moshi) : JsonAdapter<KusEmail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
            "email")

    override fun toString(): String = "GeneratedJsonAdapter(${"KusEmail"})"

    public override fun fromJson(reader: JsonReader): KusEmail {
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for email fails at once, and a repeated email key
                // overwrites the earlier value.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                        "email", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Email has no fallback here, so if the key never appeared, construction fails with a
        // missing-property error naming email.
        return KusEmail(
                email = email ?: throw Util.missingProperty("email", "email", reader)
         )
    }

    public override fun toJson(writer: JsonWriter, value: KusEmail?) {
        // Null values must be handled by wrapping this adapter with nullSafe(), which writes JSON
        // null instead of calling this method.
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }
}
