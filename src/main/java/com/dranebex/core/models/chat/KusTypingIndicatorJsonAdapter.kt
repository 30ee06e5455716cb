/*
 * Converts KusTypingIndicator to and from JSON with conversationId, userId and status keys; the
 * transient user property has no key and is never read or written. Required strings are checked
 * for null as they are read and for absence after the object ends. Status is tracked in a bit
 * mask, so an absent status takes its constructor default through the reflective defaults
 * constructor.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusTypingIndicatorJsonAdapter(moshi: Moshi) : JsonAdapter<KusTypingIndicator>() {
    private val options: JsonReader.Options = JsonReader.Options.of("conversationId", "userId",
        "status")

    /**
     * One String adapter serves both conversationId and userId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "conversationId")

    private val kusTypingStatusAdapter: JsonAdapter<KusTypingStatus> =
        moshi.adapter(KusTypingStatus::class.java, emptySet(), "status")

    /**
     * Filled on the first fromJson, so later calls reuse the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<KusTypingIndicator>? = null

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("KusTypingIndicator")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): KusTypingIndicator {
        reader.beginObject()
        var conversationId: String? = null
        var userId: String? = null
        var status: KusTypingStatus? = null
        // A cleared bit marks a parameter read from JSON; set bits fall back to constructor defaults
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required fields clear no mask bit, because absence is caught by
                    // missingProperty before the constructor runs.
                    conversationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conversationId",
                        "conversationId", reader)
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "userId", reader)
                }
                2 -> {
                    status = kusTypingStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                    // Status is the fourth constructor parameter, so its flag is bit 3 (value 8);
                    // bit 2 belongs to user.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusTypingIndicator> = this.constructorRef ?:
                KusTypingIndicator::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, KusUser::class.java, KusTypingStatus::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // User is passed as null with bit 2 still set, so it always takes its declared default.
        // For example, JSON with only conversationId and userId leaves mask0 at -1, so status
        // becomes TYPING_UNKNOWN.
        return localConstructor.newInstance(
            conversationId ?: throw Util.missingProperty("conversationId",
                "conversationId", reader),
            userId ?: throw Util.missingProperty("userId", "userId", reader),
            null,
            status,
            mask0,
            null
        )
    }

    /**
     * Writes the three keys in a fixed order and leaves out user, which has no JSON key.
     */
    override fun toJson(writer: JsonWriter, value: KusTypingIndicator?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("conversationId")
        stringAdapter.toJson(writer, value.conversationId)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("status")
        kusTypingStatusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
