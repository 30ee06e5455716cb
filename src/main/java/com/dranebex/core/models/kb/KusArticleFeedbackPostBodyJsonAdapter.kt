/*
 * Reads and writes KusArticleFeedbackPostBody as a JSON object with a required rating and an
 * optional knowledgeBaseId. fromJson collects values into local variables while scanning the
 * object and only builds the instance after endObject, so a missing rating is reported only once
 * the whole object has been consumed.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class KusArticleFeedbackPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusArticleFeedbackPostBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rating",
      "knowledgeBaseId")

  private val kusRatingAdapter: JsonAdapter<KusRating> = moshi.adapter(KusRating::class.java,
      emptySet(), "rating")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "knowledgeBaseId")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("KusArticleFeedbackPostBody").append(')')
      }

  public override fun fromJson(reader: JsonReader): KusArticleFeedbackPostBody {
    var rating: KusRating? = null
    var knowledgeBaseId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for rating fails immediately with a JsonDataException naming the
          // key, which is a different error from the missing-key one raised after the loop.
          rating = kusRatingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating", "rating",
              reader)
        }
        1 -> knowledgeBaseId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KusArticleFeedbackPostBody(
        rating = rating ?: throw Util.missingProperty("rating", "rating", reader),
        knowledgeBaseId = knowledgeBaseId,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KusArticleFeedbackPostBody?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writing rating first and knowledgeBaseId second keeps the output order fixed whatever order
    // the input used; a null knowledgeBaseId is dropped or written as null depending on the
    // writer's serializeNulls setting.
    writer.name("rating")
    kusRatingAdapter.toJson(writer, value_.rating)
    writer.name("knowledgeBaseId")
    nullableStringAdapter.toJson(writer, value_.knowledgeBaseId)
    writer.endObject()
  }
}
