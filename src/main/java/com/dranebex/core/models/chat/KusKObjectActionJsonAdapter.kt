/*
 * Maps KusKObjectAction to and from a five-field JSON object with Moshi. Reading collects each
 * known field into a local and skips unknown names. A bitmask records only whether valueType
 * appeared, and titleText and value must be present and non-null, while detailsText and imageUrl
 * accept null. The instance is built through a reflectively found constructor that takes the five
 * strings plus the mask and a marker, and this constructor is cached after the first lookup.
 * Writing emits all five fields in a fixed order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusKObjectActionJsonAdapter(moshi: Moshi) : JsonAdapter<KusKObjectAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("titleText", "detailsText",
            "imageUrl", "value", "valueType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
            "titleText")

    /**
     * This adapter is kept apart from stringAdapter so detailsText and imageUrl may be JSON null,
     * which is stored as Kotlin null instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "detailsText")

    @Volatile
    private var constructorRef: Constructor<KusKObjectAction>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"KusKObjectAction"})"

    public override fun fromJson(reader: JsonReader): KusKObjectAction {
        var titleText: String? = null
        var detailsText: String? = null
        var imageUrl: String? = null
        var value_: String? = null
        var valueType: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    titleText = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("titleText", "titleText", reader)
                }
                1 -> {
                    detailsText = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    // The JSON key is value but the local is value_, so errors report value_ as
                    // the property and value as the JSON name.
                    value_ = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("value_", "value", reader)
                }
                4 -> {
                    valueType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("valueType", "valueType", reader)
                    // Clearing bit 4 (value 16) turns -1 into -17, which marks valueType, the
                    // fifth parameter, as supplied. If the key never appears the bit stays set and
                    // valueType's declared default is used, which is why valueType, unlike
                    // titleText and value, is not checked for absence.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusKObjectAction> = this.constructorRef ?:
                KusKObjectAction::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // A missing titleText or value throws a missing-property error here, after the whole
        // object has already been consumed.
        return localConstructor.newInstance(titleText ?:
                throw Util.missingProperty("titleText", "titleText", reader),
                detailsText,
                imageUrl,
                value_ ?: throw Util.missingProperty("value_", "value", reader),
                valueType,
                mask0,
                null)
    }

    public override fun toJson(writer: JsonWriter, value: KusKObjectAction?) {
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("titleText")
        stringAdapter.toJson(writer, value.titleText)
        writer.name("detailsText")
        nullableStringAdapter.toJson(writer, value.detailsText)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("valueType")
        stringAdapter.toJson(writer, value.valueType)
        writer.endObject()
    }
}
