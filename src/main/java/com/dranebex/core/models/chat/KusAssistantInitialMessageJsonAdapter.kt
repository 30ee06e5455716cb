/*
 * Converts KusAssistantInitialMessage to and from a JSON object with Moshi. fromJson walks the
 * object key by key and matches each name against a fixed option list. It hands each value to a
 * per-type delegate adapter and builds the message once the object closes. toJson writes all six
 * keys back in the same fixed order. The delegates are resolved once from the given Moshi instance
 * at construction and shared by both directions, and one string adapter serves three keys.
 */
package com.dranebex.core.models.chat

import com.dranebex.core.adapters.moshi.KusOptionalDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class KusAssistantInitialMessageJsonAdapter(moshi: Moshi) : JsonAdapter<KusAssistantInitialMessage>() {
    /**
     * The index order here is what the when branches in fromJson depend on: "meta" is 0 and
     * "trackingId" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "direction", "directionType",
        "importedAt", "lang", "trackingId")

    private val kusAssistantInitTemplateAdapter: JsonAdapter<KusAssistantInitTemplate> =
        moshi.adapter(KusAssistantInitTemplate::class.java, emptySet(), "meta")

    private val kusChatMessageDirectionAdapter: JsonAdapter<KusChatMessageDirection> =
        moshi.adapter(KusChatMessageDirection::class.java, emptySet(), "direction")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "directionType")

    @field:KusOptionalDate
    private val nullableLongAtKusOptionalDateAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        Types.getFieldJsonQualifierAnnotations(KusAssistantInitialMessageJsonAdapter::class.java,
            "nullableLongAtKusOptionalDateAdapter"), "importedAt")

    override fun toString(): String {
        return StringBuilder(48).append("GeneratedJsonAdapter(").append("KusAssistantInitialMessage").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): KusAssistantInitialMessage {
        var meta: KusAssistantInitTemplate? = null
        var direction: KusChatMessageDirection? = null
        var directionType: String? = null
        var importedAt: Long? = null
        var lang: String? = null
        var trackingId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key outside the options and leaves the name unread, so
            // that branch skips both the name and its value, which ignores unknown keys.
            when (reader.selectName(options)) {
                0 -> {
                    // meta and direction reject an explicit JSON null at once; a key that is
                    // missing entirely is only caught after the loop, when the message is built.
                    meta = kusAssistantInitTemplateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
                        "meta", reader)
                }
                1 -> {
                    direction = kusChatMessageDirectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direction",
                        "direction", reader)
                }
                2 -> {
                    directionType = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    importedAt = nullableLongAtKusOptionalDateAdapter.fromJson(reader)
                }
                4 -> {
                    lang = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    trackingId = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object holding only "meta" and "direction" yields a message with the four
        // optional fields null, while dropping "direction" throws missingProperty here.
        return KusAssistantInitialMessage(
            meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
            direction = direction ?: throw Util.missingProperty("direction", "direction", reader),
            directionType = directionType,
            importedAt = importedAt,
            lang = lang,
            trackingId = trackingId
        )
    }

    override fun toJson(writer: JsonWriter, value: KusAssistantInitialMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        kusAssistantInitTemplateAdapter.toJson(writer, value.meta)
        writer.name("direction")
        kusChatMessageDirectionAdapter.toJson(writer, value.direction)
        writer.name("directionType")
        nullableStringAdapter.toJson(writer, value.directionType)
        writer.name("importedAt")
        // Null optional fields are still named here; whether a null value is actually emitted
        // follows the writer's serializeNulls setting.
        nullableLongAtKusOptionalDateAdapter.toJson(writer, value.importedAt)
        writer.name("lang")
        nullableStringAdapter.toJson(writer, value.lang)
        writer.name("trackingId")
        nullableStringAdapter.toJson(writer, value.trackingId)
        writer.endObject()
    }
}
