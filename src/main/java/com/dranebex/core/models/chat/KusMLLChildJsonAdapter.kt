/*
 * Reads and writes KusMLLChild as a JSON object with id, displayName and children keys, where
 * children is a list of the same type and so is handled recursively through the list adapter Moshi
 * supplies. fromJson collects the fields in any order and records in a bit mask which of id and
 * displayName appeared. It then passes the values and the mask to KusMLLChild's synthetic
 * default-argument constructor, which is found once by reflection and cached. toJson writes the
 * three keys in a fixed order.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusMLLChildJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KusMLLChild>() {
    /**
     * selectName returns a key's position in this list, so the branches 0, 1 and 2 in fromJson
     * must stay in step with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "displayName", "children")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val listOfKusMLLChildAdapter: JsonAdapter<List<KusMLLChild?>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, KusMLLChild::class.java),
            emptySet(),
            "children",
        )

    /**
     * Volatile so a constructor looked up on one thread is seen by the others; if two threads
     * race, each does the lookup and the later one overwrites the earlier.
     */
    @Volatile
    private var constructorRef: Constructor<KusMLLChild>? = null

    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("KusMLLChild").append(')')
        }

    public override fun fromJson(reader: JsonReader): KusMLLChild {
        var id: String? = null
        var displayName: String? = null
        var children: List<KusMLLChild?>? = null
        // All bits start set, and a set bit tells the synthetic constructor to use that
        // parameter's default. Reading id clears bit 0 and reading displayName clears bit 1, so
        // with both present the mask is 0xfffffffc, which is -4.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    displayName =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("displayName", "displayName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> children = listOfKusMLLChildAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusMLLChild> =
            this.constructorRef
                ?: KusMLLChild::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            id,
            displayName,
            children,
            mask0,
            null,
        )
    }

    public override fun toJson(
        writer: JsonWriter,
        value: KusMLLChild?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("displayName")
        stringAdapter.toJson(writer, value.displayName)
        writer.name("children")
        listOfKusMLLChildAdapter.toJson(writer, value.children)
        writer.endObject()
    }
}
