/*
 * Maps KusMLLTree to and from a JSON object whose only key is tree, holding the root KusMLLChild;
 * all nested children are handled by the child adapter obtained from Moshi.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class KusMLLTreeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KusMLLTree>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tree")

    /**
     * Looked up once at construction, so each fromJson and toJson call reuses the same child
     * adapter.
     */
    private val kusMLLChildAdapter: JsonAdapter<KusMLLChild> = moshi.adapter(KusMLLChild::class.java, emptySet(), "tree")

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("KusMLLTree").append(')')
        }

    public override fun fromJson(reader: JsonReader): KusMLLTree {
        var tree: KusMLLChild? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    tree =
                        kusMLLChildAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tree", "tree", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // tree is mandatory: a JSON null fails inside the loop through unexpectedNull, while an
        // absent key arrives here as null and fails through missingProperty.
        return KusMLLTree(
            tree = tree ?: throw Util.missingProperty("tree", "tree", reader),
        )
    }

    public override fun toJson(
        writer: JsonWriter,
        value: KusMLLTree?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tree")
        kusMLLChildAdapter.toJson(writer, value.tree)
        writer.endObject()
    }
}
