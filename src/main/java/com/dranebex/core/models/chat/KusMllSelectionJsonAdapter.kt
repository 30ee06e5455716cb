/*
 * Maps JSON objects with optional "fullPath" and "displayName" strings to KusMllSelection and
 * back, with one string adapter serving both keys. Because either key may be missing, reading
 * records in a bit mask which keys arrived. That mask goes to the Kotlin defaults constructor,
 * which fills each absent property with the class's default.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KusMllSelectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KusMllSelection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("fullPath", "displayName")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "fullPath")

    @Volatile
    private var constructorRef: Constructor<KusMllSelection>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("KusMllSelection").append(')')
    }

    override fun fromJson(reader: JsonReader): KusMllSelection {
        var fullPath: String? = null
        var displayName: String? = null
        // A cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fullPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fullPath",
                        "fullPath",
                        reader
                    )
                    // Clears bit 0 for fullPath. With only displayName present, the mask ends as
                    // -3 (…fffd), so fullPath falls back to its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "displayName",
                        "displayName",
                        reader
                    )
                    // Clears bit 1 for displayName. With both keys present, the mask ends as -4
                    // (…fffc) and both values come from the JSON.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflective lookup of the (String, String, int, marker) constructor is cached in the
        // volatile field. If two threads race, each just finds and stores the same constructor.
        val localConstructor: Constructor<KusMllSelection> = this.constructorRef ?:
                KusMllSelection::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(fullPath,
            displayName,
            mask0, null)
    }

    /**
     * Writes both keys every time, empty strings included, so the output always carries fullPath
     * and displayName.
     */
    override fun toJson(writer: JsonWriter, value: KusMllSelection?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fullPath")
        stringAdapter.toJson(writer, value.fullPath)
        writer.name("displayName")
        stringAdapter.toJson(writer, value.displayName)
        writer.endObject()
    }
}
