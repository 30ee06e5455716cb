/*
 * Maps KusLastMessage to a JSON object with "type" and "data" strings, both of which may be null.
 * Because the class is built through its default-argument constructor, fromJson records in a bit
 * mask whether "type" appeared. It then creates the instance by reflection, caching the
 * Constructor after the first lookup.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusLastMessageJsonAdapter(moshi: Moshi) : JsonAdapter<KusLastMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<KusLastMessage>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("KusLastMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): KusLastMessage {
        var type: String? = null
        var data: String? = null
        // All bits start set, which means each parameter takes its declared default. Reading
        // "type" clears bit 0: -1 and 0xfffffffe gives -2, so an explicit JSON null for "type" is
        // passed through instead of the default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> data = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusLastMessage> = this.constructorRef
            ?: KusLastMessage::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The trailing null fills the marker parameter, which only tells this constructor apart
        // from the regular one.
        return localConstructor.newInstance(
            type,
            data,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: KusLastMessage?) {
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
