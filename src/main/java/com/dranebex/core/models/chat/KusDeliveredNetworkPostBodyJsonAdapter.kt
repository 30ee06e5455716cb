/*
 * Converts between the JSON object {"delivered": boolean} and KusDeliveredNetworkPostBody with
 * Moshi. Reading walks the object's names, decodes the one known field with Moshi's boolean
 * adapter and records in a bitmask whether it appeared. It then builds the instance through a
 * cached reflective constructor that applies the class's Kotlin defaults to any field left out.
 * Writing always emits the single delivered field.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusDeliveredNetworkPostBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<KusDeliveredNetworkPostBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("delivered")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "delivered")

    @Volatile
    private var constructorRef: Constructor<KusDeliveredNetworkPostBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"KusDeliveredNetworkPostBody"})"

    public override fun fromJson(reader: JsonReader): KusDeliveredNetworkPostBody {
        var delivered: Boolean = false
        // Each set bit marks the matching constructor parameter as absent, so it takes its
        // declared default; -1 starts with every parameter marked absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    delivered = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("delivered", "delivered", reader)
                    // Clearing bit 0 means {"delivered":true} yields mask -2 and the read value is
                    // used, while {} keeps -1 and the class default applies instead of the false
                    // placeholder.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor lookup is cached in the volatile field after its first use; concurrent
        // first calls may each perform the lookup before one result is stored.
        val localConstructor: Constructor<KusDeliveredNetworkPostBody> = this.constructorRef ?:
                KusDeliveredNetworkPostBody::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        return localConstructor.newInstance(delivered,
                mask0,
                null)
    }

    public override fun toJson(writer: JsonWriter, value: KusDeliveredNetworkPostBody?) {
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("delivered")
        booleanAdapter.toJson(writer, value.delivered)
        writer.endObject()
    }
}
