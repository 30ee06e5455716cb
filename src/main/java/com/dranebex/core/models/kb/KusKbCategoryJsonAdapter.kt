/*
 * Converts a KusKbCategory to and from a JSON object with Moshi. fromJson streams the keys,
 * matches each against the options table and reads its value with a child adapter that Moshi
 * supplied at construction; unknown keys are skipped. Values wait in locals until the object ends.
 * The category is then built reflectively through the Kotlin defaults constructor, whose lookup is
 * cached, with a bitmask saying which defaulted properties were read. toJson writes the keys back
 * in a fixed order with the same child adapters.
 */
package com.dranebex.core.models.kb

import com.dranebex.core.adapters.moshi.KusDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KusKbCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<KusKbCategory>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; a name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "description", "disabled", "positions", "categoryPositions",
        "parent", "createdAt", "updatedAt", "published", "deleted", "rawJson"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "disabled")

    /**
     * Shared by positions and categoryPositions, both of which must be present and non-null.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "positions"
        )

    /**
     * getFieldJsonQualifierAnnotations reads the KusDate qualifier back from this field by its
     * name, so Moshi returns the Long adapter registered for that qualifier; renaming the field
     * breaks the lookup. Used for createdAt and updatedAt in both directions.
     */
    @field:KusDate
    private val longAtKusDateAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java, Types.getFieldJsonQualifierAnnotations(
                KusKbCategoryJsonAdapter::class.java,
                "longAtKusDateAdapter"
            ), "createdAt"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "published")

    /**
     * Typed as Any so rawJson keeps any JSON shape, as Moshi's maps, lists, strings, doubles or
     * booleans.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "rawJson")

    /**
     * Filled on the first fromJson; volatile so the stored lookup is visible across threads, and
     * concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<KusKbCategory>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("KusKbCategory").append(')')
    }

    /**
     * A required property fails in one of two places: an explicit JSON null throws unexpectedNull
     * while reading, and a key that never appears throws missingProperty when the constructor
     * arguments are built.
     */
    override fun fromJson(reader: JsonReader): KusKbCategory {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var disabled: Boolean? = null
        var positions: List<String>? = null
        var categoryPositions: List<String>? = null
        var parent: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var published: Boolean? = null
        var deleted: Boolean? = null
        var rawJson: Any? = null
        // Starts with every bit set; reading the property at constructor position n clears bit n,
        // and a bit left set tells the defaults constructor to use that property's default.
        // Example: an object carrying only id and deleted clears bits 0 and 10 and leaves the rest
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> {
                    disabled = nullableBooleanAdapter.fromJson(reader)
                    // Clears bit 3, the position of disabled; a JSON null still clears it, so the
                    // null replaces the default.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> positions = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("positions", "positions", reader)

                5 -> categoryPositions = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("categoryPositions", "categoryPositions", reader)

                6 -> parent = nullableStringAdapter.fromJson(reader)
                7 -> createdAt = longAtKusDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)

                8 -> updatedAt = longAtKusDateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)

                9 -> published = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("published", "published", reader)

                10 -> {
                    deleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    rawJson = nullableAnyAdapter.fromJson(reader)
                    // Clears bit 13, the position of rawJson; positions 11 and 12 are never read
                    // here, so their bits stay set.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                -1 -> {
                    // Extra keys in the input are dropped instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic defaults constructor fills in properties whose mask bit is still set
        val localConstructor: Constructor<KusKbCategory> = this.constructorRef
            ?: KusKbCategory::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                List::class.java, List::class.java, String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaObjectType, List::class.java, List::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the constructor's declared order: fourteen properties, with nulls at
        // positions 11 and 12 left to their defaults, then mask0 and null for the marker
        // parameter.
        val result = localConstructor.newInstance(
            id,
            title, description, disabled, positions
                ?: throw Util.missingProperty("positions", "positions", reader),
            categoryPositions
                ?: throw Util.missingProperty("categoryPositions", "categoryPositions", reader),
            parent,
            createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
            updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
            published ?: throw Util.missingProperty("published", "published", reader),
            deleted, null, null, rawJson, mask0, null
        )
        return result
    }

    /**
     * Writes the twelve keys in a fixed order with the reading adapters; the two List properties
     * at constructor positions 11 and 12 are not written. A null category is rejected unless the
     * adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: KusKbCategory?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("disabled")
        nullableBooleanAdapter.toJson(writer, value.disabled)
        writer.name("positions")
        listOfStringAdapter.toJson(writer, value.positions)
        writer.name("categoryPositions")
        listOfStringAdapter.toJson(writer, value.categoryPositions)
        writer.name("parent")
        nullableStringAdapter.toJson(writer, value.parent)
        writer.name("createdAt")
        longAtKusDateAdapter.toJson(writer, value.createdAt)
        writer.name("updatedAt")
        longAtKusDateAdapter.toJson(writer, value.updatedAt)
        writer.name("published")
        booleanAdapter.toJson(writer, value.published)
        writer.name("deleted")
        nullableBooleanAdapter.toJson(writer, value.deleted)
        writer.name("rawJson")
        nullableAnyAdapter.toJson(writer, value.rawJson)
        writer.endObject()
    }
}
