/*
 * Serializes KusReadNetworkPostBody as a JSON object with one boolean "read" key. The key is
 * optional on input: the parse records in a bit mask whether it arrived and builds the model
 * through the Kotlin defaults constructor. An absent key therefore takes the class's own default,
 * while a present key is used as read.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusReadNetworkPostBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusReadNetworkPostBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("read")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "read")

    @Volatile
    private var constructorRef: Constructor<KusReadNetworkPostBody>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("KusReadNetworkPostBody").append(')')
    }

    override fun fromJson(reader: JsonReader): KusReadNetworkPostBody {
        // The false here is only a placeholder for the primitive argument. When bit 0 stays set,
        // the defaults constructor ignores it.
        var read: Boolean = false
        // A cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the (boolean, int, marker) constructor once and caches it in the volatile field
        // for later parses.
        val localConstructor: Constructor<KusReadNetworkPostBody> = this.constructorRef ?:
                KusReadNetworkPostBody::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // With "read" absent, mask0 is still -1, so bit 0 is set and the default applies. With
        // "read": true, mask0 is -2 and true is kept.
        return localConstructor.newInstance(read, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: KusReadNetworkPostBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.endObject()
    }
}
