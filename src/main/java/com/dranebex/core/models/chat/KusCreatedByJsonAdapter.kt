/*
 * Converts KusCreatedBy to and from a JSON object with two nullable string keys, "type" and
 * "data", using one shared String adapter for both. fromJson records in a bitmask whether "type"
 * was read, then calls a reflective constructor that takes that mask, so an absent "type" falls
 * back to its declared default. The constructor is looked up on first use and cached.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class KusCreatedByJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusCreatedBy>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<KusCreatedBy>? = null

    override fun toString(): String =
        StringBuilder(34)
            .append("GeneratedJsonAdapter(")
            .append("KusCreatedBy")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): KusCreatedBy {
        var type: String? = null
        var data: String? = null
        // Only bit 0, for type, is ever cleared. For example, for {"type": null} the mask becomes
        // 0xfffffffe and type is passed as null, while for {} it stays -1 and type takes its
        // default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // data clears no mask bit; its parsed value, or null, is passed to the constructor
                // as it is.
                1 -> data = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The lookup signature is the two Strings, the mask Int and the marker class, in that
        // order, and it must match the argument order in newInstance below.
        val localConstructor: Constructor<KusCreatedBy> = this.constructorRef ?:
        KusCreatedBy::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(type, data, mask0, null)
    }

    /**
     * Both names are written even when their values are null, in a fixed order: type first, then
     * data.
     */
    override fun toJson(writer: JsonWriter, value: KusCreatedBy?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
