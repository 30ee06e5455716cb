/*
 * Maps KusKbDeflectMessageTemplate to and from JSON with Moshi, using the fields body, actions and
 * followupText. Reading requires all three keys with non-null values, decodes actions as a list of
 * KusMessageAction and skips any other name. Construction goes through a cached reflective
 * constructor that takes four values plus a mask and a marker, where the third value has no JSON
 * key. Writing emits the three JSON fields and never the third constructor value.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusKbDeflectMessageTemplateJsonAdapter(moshi: Moshi) :
        JsonAdapter<KusKbDeflectMessageTemplate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body", "actions",
            "followupText")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
            "body")

    /**
     * The adapter is built from a parameterized List<KusMessageAction> type so Moshi resolves the
     * element adapter, and each array element is decoded through it.
     */
    private val listOfKusMessageActionAdapter: JsonAdapter<List<KusMessageAction>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, KusMessageAction::class.java),
            setOf(), "actions")

    @Volatile
    private var constructorRef: Constructor<KusKbDeflectMessageTemplate>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"KusKbDeflectMessageTemplate"})"

    public override fun fromJson(reader: JsonReader): KusKbDeflectMessageTemplate {
        var body: String? = null
        var actions: List<KusMessageAction>? = null
        var followupText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                        "body", reader)
                // A null actions value is rejected, whereas an empty array [] is accepted and
                // yields an empty list.
                1 -> actions = listOfKusMessageActionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("actions", "actions", reader)
                // followupText reuses the non-null String adapter, so it is held to the same rules
                // as body.
                2 -> followupText = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("followupText", "followupText", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types String, List, List, String must match the class's constructor order
        // exactly, or getDeclaredConstructor throws NoSuchMethodException on first use.
        val localConstructor: Constructor<KusKbDeflectMessageTemplate> = this.constructorRef ?:
                KusKbDeflectMessageTemplate::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // The third constructor argument is not read from JSON; the mask makes it take its default.
        return localConstructor.newInstance(
                body ?: throw Util.missingProperty("body", "body", reader),
                actions ?: throw Util.missingProperty("actions", "actions", reader),
                null,
                followupText ?: throw Util.missingProperty("followupText", "followupText", reader),
                -1,
                null)
    }

    public override fun toJson(writer: JsonWriter, value: KusKbDeflectMessageTemplate?) {
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("actions")
        listOfKusMessageActionAdapter.toJson(writer, value.actions)
        writer.name("followupText")
        stringAdapter.toJson(writer, value.followupText)
        writer.endObject()
    }
}
