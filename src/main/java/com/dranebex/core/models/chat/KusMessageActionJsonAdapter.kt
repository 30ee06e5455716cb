/*
 * Converts KusMessageAction to and from a JSON object with displayText, value and valueType
 * strings. displayText and value must be present and non-null, while valueType may be left out, in
 * which case the class's default applies through the synthetic constructor that takes a presence
 * mask. That constructor is resolved by reflection on first use and kept in constructorRef for
 * later calls.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusMessageActionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KusMessageAction>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("displayText", "value", "valueType")

    /**
     * One String adapter serves all three keys, since they share the same type.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "displayText")

    @Volatile
    private var constructorRef: Constructor<KusMessageAction>? = null

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("KusMessageAction").append(')')
        }

    public override fun fromJson(reader: JsonReader): KusMessageAction {
        var displayText: String? = null
        var value: String? = null
        var valueType: String? = null
        // Only bit 2, for valueType, is ever cleared here. With valueType present the mask becomes
        // 0xfffffffb, which is -5; with it absent the mask stays -1 and the constructor
        // substitutes the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    displayText =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("displayText", "displayText", reader)
                // The first name passed to unexpectedNull is reported as the property name value_
                // and the second as the JSON key value, so the error can show both.
                1 ->
                    value =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "value_",
                            "value",
                            reader,
                        )
                2 -> {
                    valueType =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("valueType", "valueType", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusMessageAction> =
            this.constructorRef
                ?: KusMessageAction::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // Required fields are checked while the arguments are built, so a missing displayText is
        // reported before a missing value; the trailing null fills the marker parameter of the
        // synthetic constructor.
        return localConstructor.newInstance(
            displayText ?: throw Util.missingProperty("displayText", "displayText", reader),
            value ?: throw Util.missingProperty("value_", "value", reader),
            valueType,
            mask0,
            null,
        )
    }

    public override fun toJson(
        writer: JsonWriter,
        value: KusMessageAction?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayText")
        stringAdapter.toJson(writer, value.displayText)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("valueType")
        stringAdapter.toJson(writer, value.valueType)
        writer.endObject()
    }
}
