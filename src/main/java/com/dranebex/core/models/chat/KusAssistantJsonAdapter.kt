/*
 * Reads and writes KusAssistant as a JSON object through Moshi. fromJson collects six keys into
 * locals and tracks in an int mask which defaultable parameters were actually seen. It then calls
 * the class's defaults-aware constructor through reflection, so absent ones receive their declared
 * defaults. toJson writes the same six keys in a fixed order. The constructor is looked up once
 * and cached for later calls.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusAssistantJsonAdapter(moshi: Moshi) : JsonAdapter<KusAssistant>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "rawJson", "name", "publicName",
        "avatarUrl", "messages")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "rawJson")

    private val listOfKusChatMessageAdapter: JsonAdapter<List<KusChatMessage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, KusChatMessage::class.java), emptySet(), "messages")

    /**
     * Volatile so a constructor found by one thread is seen by others; a race between threads only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<KusAssistant>? = null

    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("KusAssistant").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): KusAssistant {
        var id: String? = null
        var rawJson: String? = null
        var name: String? = null
        var publicName: String? = null
        var avatarUrl: String? = null
        var messages: List<KusChatMessage>? = null
        // Bit mask of constructor parameters that still use their default values
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit null for id is rejected, but an absent id leaves bit 0 set, and
                    // the null passed in is replaced by the constructor's default.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    // Each present defaultable key clears its own bit: id clears bit 0, rawJson
                    // bit 1, messages bit 7. Example: with only id and messages present, -1 loses
                    // bits 0 and 7 and becomes 0xffffff7e.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    rawJson = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    publicName = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    messages = listOfKusChatMessageAdapter.fromJson(reader)
                    if (messages == null) {
                        throw Util.unexpectedNull("messages", "messages", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types mirror the constructor: seven Strings and a List, then the int mask
        // and the marker type that selects the defaults-aware overload.
        val localConstructor = constructorRef
            ?: KusAssistant::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
        // Positions six and seven are passed as null, and no key clears their bits, so they always
        // take the constructor's defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(id, rawJson, name, publicName, avatarUrl, null, null, messages, mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: KusAssistant?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Only the six JSON keys are written; the two constructor parameters that fromJson fills
        // from defaults are not serialized.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("rawJson")
        nullableStringAdapter.toJson(writer, value.rawJson)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("publicName")
        nullableStringAdapter.toJson(writer, value.publicName)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value.avatarUrl)
        writer.name("messages")
        listOfKusChatMessageAdapter.toJson(writer, value.messages)
        writer.endObject()
    }
}
