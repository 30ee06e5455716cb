/*
 * Converts a KusConversation to and from a JSON object with Moshi, passing each field to a
 * delegate adapter built once from the supplied Moshi instance. fromJson reads the keys in any
 * order into locals and records which optional fields were seen in a bitmask. It then builds the
 * object through a reflective constructor that takes that mask, and caches that constructor after
 * first use. toJson writes all fourteen keys in a fixed order, taking channelInfo from "pubnub",
 * isDeleted from "deleted" and brandId from "brand".
 */
package com.dranebex.core.models.chat

import com.dranebex.core.adapters.moshi.KusConvoPreview
import com.dranebex.core.adapters.moshi.KusOptionalDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class KusConversationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusConversation>() {
    /**
     * selectName returns the position of the matched key in this list, and the when branches in
     * fromJson are numbered to match, so reordering or inserting a key here shifts every branch;
     * index 9, "pubnub", is what fills channelInfo.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("preview", "trackingId", "responders", "lastMessageAt",
            "createdAt", "lockedAt", "lockedByCustomer", "lockReason",
            "satisfaction", "pubnub", "rawJson", "isInAssistantMode", "deleted",
            "brand")

    /**
     * The annotation is placed on this field so that getFieldJsonQualifierAnnotations can read it
     * back by the field's name in the string below; renaming the property without changing that
     * string breaks the lookup, and Moshi then gets no KusConvoPreview qualifier.
     */
    @field:KusConvoPreview
    private val nullableKusConversationPreviewAtKusConvoPreviewAdapter:
            JsonAdapter<KusConversationPreview?> =
        moshi.adapter(KusConversationPreview::class.java,
            Types.getFieldJsonQualifierAnnotations(KusConversationJsonAdapter::class.java,
                "nullableKusConversationPreviewAtKusConvoPreviewAdapter"),
            "preview")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "trackingId")

    private val nullableListOfStringAdapter:
            JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java),
            emptySet(), "responders")

    /**
     * The one KusOptionalDate-qualified adapter decodes all three timestamps: lastMessageAt,
     * createdAt and lockedAt.
     */
    @field:KusOptionalDate
    private val nullableLongAtKusOptionalDateAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType,
            Types.getFieldJsonQualifierAnnotations(KusConversationJsonAdapter::class.java,
                "nullableLongAtKusOptionalDateAdapter"), "lastMessageAt")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "lockedByCustomer")

    private val nullableKusConversationCsatAdapter:
            JsonAdapter<KusConversationCsat?> =
        moshi.adapter(KusConversationCsat::class.java,
            emptySet(), "satisfaction")

    /**
     * Not nullable, unlike most adapters here: a JSON null under "pubnub" is rejected in fromJson
     * rather than stored.
     */
    private val kusChannelInfoAdapter: JsonAdapter<KusChannelInfo> =
        moshi.adapter(KusChannelInfo::class.java,
            emptySet(), "channelInfo")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java,
            emptySet(), "isInAssistantMode")

    @Volatile
    private var constructorRef: Constructor<KusConversation>? = null

    /**
     * The capacity 37 is the exact result length: 21 characters for the prefix, 15 for the type
     * name and 1 for the parenthesis.
     */
    override fun toString(): String =
        StringBuilder(37)
            .append("GeneratedJsonAdapter(")
            .append("KusConversation")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): KusConversation {
        var preview: KusConversationPreview? = null
        var trackingId: String? = null
        var responders: List<String>? = null
        var lastMessageAt: Long? = null
        var createdAt: Long? = null
        var lockedAt: Long? = null
        var lockedByCustomer: Boolean? = null
        var lockReason: String? = null
        var satisfaction: KusConversationCsat? = null
        var channelInfo: KusChannelInfo? = null
        var rawJson: String? = null
        // Starts as a plain false because its adapter never yields null; whether the key was
        // present is tracked by bit 14 of mask0, not by this value.
        var isInAssistantMode: Boolean = false
        var deleted: Boolean? = null
        var brand: String? = null
        // All 32 bits start set; each branch that reads a defaulted field clears that field's bit,
        // at the same index as its position in the constructor call below, so that the parsed
        // value is used instead of the default. A JSON null still clears the bit, so an explicit
        // null wins over the default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their whole value, and a key
                    // that repeats overwrites the earlier read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    preview =
                        nullableKusConversationPreviewAtKusConvoPreviewAdapter.fromJson(reader)
                    // Clears bit 1, preview's position. For example, if only preview and
                    // responders are read, mask0 goes from 0xffffffff to 0xfffffffd and then to
                    // 0xfffffff5.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                1 -> trackingId = nullableStringAdapter.fromJson(reader)
                2 -> {
                    responders = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                3 -> {
                    lastMessageAt = nullableLongAtKusOptionalDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                4 -> {
                    createdAt = nullableLongAtKusOptionalDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                5 -> lockedAt = nullableLongAtKusOptionalDateAdapter.fromJson(reader)
                6 -> {
                    lockedByCustomer = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                7 -> {
                    lockReason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                8 -> satisfaction = nullableKusConversationCsatAdapter.fromJson(reader)
                // A present but null "pubnub" fails here with unexpectedNull; if the key is
                // missing, the failure comes later, from missingProperty in the constructor call.
                9 -> channelInfo = kusChannelInfoAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                                "channelInfo", "pubnub", reader)
                10 -> {
                    rawJson = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                11 -> {
                    // A null value throws, but an absent key leaves bit 14 set, so the
                    // constructor's default is used.
                    isInAssistantMode = booleanAdapter.fromJson(reader)
                            ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                                    "isInAssistantMode", "isInAssistantMode", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                12 -> {
                    deleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                13 -> brand = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The parameter types must match the constructor's declared parameter list exactly, in
        // order, followed by the mask Int and the marker class; if the model's properties change,
        // this list and the argument list below must change together.
        val localConstructor: Constructor<KusConversation> = this.constructorRef ?:
        KusConversation::class.java.getDeclaredConstructor(String::class.java,
                com.dranebex.core.models.chat.KusConversationPreview::class.java,
                String::class.java, List::class.java, Long::class.javaObjectType,
                Long::class.javaObjectType, Long::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.javaObjectType,
                com.dranebex.core.models.chat.KusConversationCsat::class.java,
                Int::class.javaPrimitiveType, Set::class.java,
                KusChannelInfo::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Arguments go in the same order as the types looked up above; channelInfo is checked here
        // because it must be non-null whether or not its bit logic applies, and mask0 follows the
        // last property.
        return localConstructor.newInstance(null, preview, trackingId, responders,
                lastMessageAt, createdAt, lockedAt, lockedByCustomer, lockReason,
                satisfaction, 0, null,
                channelInfo ?: throw com.squareup.moshi.internal.Util.missingProperty("channelInfo",
                        "pubnub", reader),
                rawJson, isInAssistantMode, deleted, brand, null, mask0,
                /* DefaultConstructorMarker */ null)
    }

    override fun toJson(writer: JsonWriter, value: KusConversation?) {
        // The adapter itself refuses null, so callers who may hold a null conversation must wrap
        // it with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preview")
        nullableKusConversationPreviewAtKusConvoPreviewAdapter.toJson(writer, value.preview)
        writer.name("trackingId")
        nullableStringAdapter.toJson(writer, value.trackingId)
        writer.name("responders")
        nullableListOfStringAdapter.toJson(writer, value.responders)
        writer.name("lastMessageAt")
        nullableLongAtKusOptionalDateAdapter.toJson(writer, value.lastMessageAt)
        writer.name("createdAt")
        nullableLongAtKusOptionalDateAdapter.toJson(writer, value.createdAt)
        writer.name("lockedAt")
        nullableLongAtKusOptionalDateAdapter.toJson(writer, value.lockedAt)
        writer.name("lockedByCustomer")
        nullableBooleanAdapter.toJson(writer, value.lockedByCustomer)
        writer.name("lockReason")
        nullableStringAdapter.toJson(writer, value.lockReason)
        writer.name("satisfaction")
        nullableKusConversationCsatAdapter.toJson(writer, value.satisfaction)
        // The key names are not always the property names: channelInfo is written as "pubnub",
        // isDeleted as "deleted" and brandId as "brand", matching what fromJson reads.
        writer.name("pubnub")
        kusChannelInfoAdapter.toJson(writer, value.channelInfo)
        writer.name("rawJson")
        nullableStringAdapter.toJson(writer, value.rawJson)
        writer.name("isInAssistantMode")
        booleanAdapter.toJson(writer, value.isInAssistantMode)
        writer.name("deleted")
        nullableBooleanAdapter.toJson(writer, value.isDeleted)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brandId)
        writer.endObject()
    }
}
