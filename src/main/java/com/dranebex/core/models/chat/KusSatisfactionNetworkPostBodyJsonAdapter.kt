/*
 * Converts KusSatisfactionNetworkPostBody to and from a JSON object with answers, rating and
 * submittedAt keys. Each key is handled by a nullable delegate adapter that the Moshi instance
 * supplies at construction. While reading, fromJson records which keys appeared in a bit mask,
 * then builds the object through the reflective defaults constructor, so absent keys take the
 * class's own defaults. Writing always emits all three names.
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

class KusSatisfactionNetworkPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusSatisfactionNetworkPostBody>() {
    /**
     * The order here fixes the indices selectName returns: 0 for answers, 1 for rating and 2 for
     * submittedAt, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("answers", "rating", "submittedAt")

    private val nullableListOfKusCsatAnswerAdapter: JsonAdapter<List<KusCsatAnswer>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            KusCsatAnswer::class.java), emptySet(), "answers")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "rating")

    /**
     * The qualifier sits on the backing field so getFieldJsonQualifierAnnotations can find it by
     * this exact field name, which the string below must keep matching.
     */
    @field:KusOptionalDate
    private val nullableLongAtKusOptionalDateAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, Types.getFieldJsonQualifierAnnotations(
            KusSatisfactionNetworkPostBodyJsonAdapter::class.java,
            "nullableLongAtKusOptionalDateAdapter"), "submittedAt")

    /**
     * Filled on the first fromJson, so later calls skip the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<KusSatisfactionNetworkPostBody>? = null

    override fun toString(): String {
        // The capacity is the exact length: 21 characters of prefix, 30 of class name and 1
        // parenthesis.
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("KusSatisfactionNetworkPostBody")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): KusSatisfactionNetworkPostBody {
        reader.beginObject()
        var answers: List<KusCsatAnswer>? = null
        var rating: Int? = null
        var submittedAt: Long? = null
        // A cleared bit marks a parameter read from JSON; set bits fall back to constructor defaults
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    answers = nullableListOfKusCsatAnswerAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the parameter receives null
                    // rather than its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    rating = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    submittedAt = nullableLongAtKusOptionalDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed as a name and then a value, which keeps the reader
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<KusSatisfactionNetworkPostBody> = this.constructorRef ?:
                KusSatisfactionNetworkPostBody::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For example, if only rating is present, mask0 ends as 0xfffffffd. Bits 0 and 2 stay set,
        // so answers and submittedAt use their defaults, and the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(answers, rating, submittedAt, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: KusSatisfactionNetworkPostBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("answers")
        nullableListOfKusCsatAnswerAdapter.toJson(writer, value.answers)
        writer.name("rating")
        nullableIntAdapter.toJson(writer, value.rating)
        writer.name("submittedAt")
        nullableLongAtKusOptionalDateAdapter.toJson(writer, value.submittedAt)
        writer.endObject()
    }
}
