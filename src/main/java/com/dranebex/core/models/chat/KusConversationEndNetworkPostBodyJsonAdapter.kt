/*
 * Reads and writes KusConversationEndNetworkPostBody as a JSON object with the keys locked and
 * lockReason. lockReason is required and non-null. locked may be absent, in which case the Kotlin
 * defaults constructor supplies its declared default. That constructor takes locked as a primitive
 * boolean, followed by the bit mask and a marker. It is looked up once and cached in
 * constructorRef.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusConversationEndNetworkPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusConversationEndNetworkPostBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("locked", "lockReason")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "locked")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "lockReason")

    @Volatile
    private var constructorRef: Constructor<KusConversationEndNetworkPostBody>? = null

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("KusConversationEndNetworkPostBody").append(')')
    }

    override fun fromJson(reader: JsonReader): KusConversationEndNetworkPostBody {
        // false is only a placeholder: when the key is absent, bit 0 stays set and the constructor
        // uses the declared default instead of this value.
        var locked: Boolean? = false
        var lockReason: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    locked = booleanAdapter.fromJson(reader)
                    // A JSON null is rejected because the constructor parameter is a primitive
                    // boolean.
                    if (locked == null) {
                        throw Util.unexpectedNull("locked", "locked", reader)
                    }
                    // For example, {"locked":true,"lockReason":"x"} gives the mask 0xfffffffe, so
                    // true is used; without the locked key the mask stays -1.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    lockReason = stringAdapter.fromJson(reader)
                    if (lockReason == null) {
                        throw Util.unexpectedNull("lockReason", "lockReason", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusConversationEndNetworkPostBody> =
            this.constructorRef
                ?: KusConversationEndNetworkPostBody::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // locked is non-null here, as the primitive parameter needs, because it starts as false
        // and a null read throws; a lockReason that never appeared fails at this call.
        return localConstructor.newInstance(
            locked,
            lockReason ?: throw Util.missingProperty("lockReason", "lockReason", reader),
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: KusConversationEndNetworkPostBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locked")
        booleanAdapter.toJson(writer, value.locked)

        writer.name("lockReason")
        stringAdapter.toJson(writer, value.lockReason)

        writer.endObject()
    }
}
