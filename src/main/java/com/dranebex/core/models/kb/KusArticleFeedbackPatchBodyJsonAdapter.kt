/*
 * Converts KusArticleFeedbackPatchBody to and from a JSON object with the keys writtenFeedback and
 * suggestedReasons, delegating each value to an adapter obtained from the Moshi instance at
 * construction. Both fields are optional: fromJson leaves any absent key as null and ignores keys
 * it does not know, while toJson emits both keys in a fixed order.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class KusArticleFeedbackPatchBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusArticleFeedbackPatchBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("writtenFeedback",
      "suggestedReasons")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "writtenFeedback")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "suggestedReasons")

  /**
   * The capacity 49 is the exact length of the result: 21 characters of prefix, 27 of type name
   * and 1 closing parenthesis, so the builder never has to grow.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("KusArticleFeedbackPatchBody").append(')') }

  public override fun fromJson(reader: JsonReader): KusArticleFeedbackPatchBody {
    var writtenFeedback: String? = null
    var suggestedReasons: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 for an unknown key; a key repeated
      // in the input is read again and the last value wins.
      when (reader.selectName(options)) {
        0 -> writtenFeedback = nullableStringAdapter.fromJson(reader)
        1 -> suggestedReasons = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KusArticleFeedbackPatchBody(
        writtenFeedback = writtenFeedback,
        suggestedReasons = suggestedReasons,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KusArticleFeedbackPatchBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("writtenFeedback")
    nullableStringAdapter.toJson(writer, value_.writtenFeedback)
    writer.name("suggestedReasons")
    nullableListOfStringAdapter.toJson(writer, value_.suggestedReasons)
    writer.endObject()
  }
}
