/*
 * Reads and writes KusConversationCreateNetworkPostBody as a JSON object with the keys title,
 * assistant and brand, using Moshi. fromJson walks the object once, keeps the last value seen for
 * each known key and skips all other keys. It then builds the instance through the Kotlin
 * default-arguments constructor, so an absent optional key falls back to its declared default. The
 * bit mask built in the read loop and the cached constructor connect reading to that construction
 * step, while toJson writes the three keys in a fixed order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusConversationCreateNetworkPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusConversationCreateNetworkPostBody>() {
    /**
     * Index order must match the when branches in fromJson: 0 is title, 1 is assistant and 2 is
     * brand.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "assistant", "brand")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "assistant")

    /**
     * Looked up on the first read and reused after that; two threads may both do the lookup, and
     * whichever result is stored last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<KusConversationCreateNetworkPostBody>? = null

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("KusConversationCreateNetworkPostBody").append(')')
    }

    override fun fromJson(reader: JsonReader): KusConversationCreateNetworkPostBody {
        var title: String? = null
        var assistant: String? = null
        var brand: String? = null
        // Starts with all bits set; a present assistant or brand key clears that parameter's bit,
        // so the constructor takes the read value, even an explicit null, instead of the default.
        // For example, assistant alone gives 0xfffffffd, which leaves bit 2 set for brand.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    assistant = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    brand = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusConversationCreateNetworkPostBody> =
            this.constructorRef
                ?: KusConversationCreateNetworkPostBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter of the defaults constructor; a title that
        // never appeared fails here rather than inside the loop.
        return localConstructor.newInstance(
            title ?: throw Util.missingProperty("title", "title", reader),
            assistant,
            brand,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: KusConversationCreateNetworkPostBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("assistant")
        nullableStringAdapter.toJson(writer, value.assistant)

        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)

        writer.endObject()
    }
}
