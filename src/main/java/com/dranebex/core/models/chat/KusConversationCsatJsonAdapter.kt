/*
 * Reads and writes KusConversationCsat as a JSON object with the keys id, status and submittedAt.
 * id and status go through plain nullable adapters, while submittedAt uses a Long adapter chosen
 * by the qualifier annotations on one of this class's own fields. fromJson accepts any subset of
 * the keys and skips unknown ones. It passes the values and a bit mask to the Kotlin defaults
 * constructor, which is looked up once and then cached. toJson writes all three keys in a fixed
 * order.
 */
package com.dranebex.core.models.chat

import com.dranebex.core.adapters.moshi.KusOptionalDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusConversationCsatJsonAdapter(moshi: Moshi) : JsonAdapter<KusConversationCsat>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "status", "submittedAt")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableKusCsatStatusAdapter: JsonAdapter<KusCsatStatus?> =
        moshi.adapter(KusCsatStatus::class.java, emptySet(), "status")

    // The qualifier on this field is read back by name to build the adapter.
    @field:KusOptionalDate
    private val nullableLongAtKusOptionalDateAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, 
            Types.getFieldJsonQualifierAnnotations(KusConversationCsatJsonAdapter::class.java,
            "nullableLongAtKusOptionalDateAdapter"), "submittedAt")

    @Volatile
    private var constructorRef: Constructor<KusConversationCsat>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("KusConversationCsat").append(')')
    }

    override fun fromJson(reader: JsonReader): KusConversationCsat {
        var id: String? = null
        var status: KusCsatStatus? = null
        var submittedAt: Long? = null
        // Only bit 2, for submittedAt, is cleared in the loop. With {"submittedAt":null} the mask
        // becomes 0xfffffffb, so the constructor receives null instead of the default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An absent id or status stays null, and a repeated key keeps its last value.
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> status = nullableKusCsatStatusAdapter.fromJson(reader)
                2 -> {
                    submittedAt = nullableLongAtKusOptionalDateAdapter.fromJson(reader)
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
        val localConstructor: Constructor<KusConversationCsat> =
            this.constructorRef ?:
                KusConversationCsat::class.java.getDeclaredConstructor(String::class.java,
                KusCsatStatus::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter that the looked-up constructor declares
        // last.
        return localConstructor.newInstance(
            id,
            status,
            submittedAt,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: KusConversationCsat?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)

        writer.name("status")
        nullableKusCsatStatusAdapter.toJson(writer, value.status)

        writer.name("submittedAt")
        nullableLongAtKusOptionalDateAdapter.toJson(writer, value.submittedAt)

        writer.endObject()
    }
}
