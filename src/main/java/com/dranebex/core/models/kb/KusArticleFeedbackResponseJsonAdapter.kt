/*
 * Converts KusArticleFeedbackResponse to and from JSON with a required rating and optional
 * suggestedReasons and writtenFeedback. fromJson builds the result reflectively through a cached
 * constructor whose parameter list begins with a String that has no JSON key; that argument is
 * passed as null. The cache is shared across calls and threads, so only the first successful
 * fromJson pays for the reflective lookup.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KusArticleFeedbackResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusArticleFeedbackResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rating",
      "suggestedReasons", "writtenFeedback")

  private val kusRatingAdapter: JsonAdapter<KusRating> = moshi.adapter(KusRating::class.java,
      emptySet(), "rating")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "suggestedReasons")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "writtenFeedback")

  /**
   * Volatile makes a constructor cached by one thread visible to the others; if two threads race,
   * each performs the same lookup and either result can be kept.
   */
  @Volatile
  private var constructorRef: Constructor<KusArticleFeedbackResponse>? = null

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("KusArticleFeedbackResponse").append(')') }

  public override fun fromJson(reader: JsonReader): KusArticleFeedbackResponse {
    var rating: KusRating? = null
    var suggestedReasons: List<String>? = null
    var writtenFeedback: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for rating throws at once, whereas an absent rating key throws
          // missingProperty only when the instance is built.
          rating = kusRatingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating", "rating",
              reader)
        }
        1 -> suggestedReasons = nullableListOfStringAdapter.fromJson(reader)
        2 -> writtenFeedback = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic defaults constructor is looked up once and cached.
    val localConstructorRef: Constructor<KusArticleFeedbackResponse> = this.constructorRef
        ?: KusArticleFeedbackResponse::class.java.getDeclaredConstructor(
          String::class.java, KusRating::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
    return localConstructorRef.newInstance(
        null,
        rating ?: throw Util.missingProperty("rating", "rating", reader),
        suggestedReasons,
        writtenFeedback,
        -1,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KusArticleFeedbackResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the fixed order rating, suggestedReasons, writtenFeedback.
    writer.name("rating")
    kusRatingAdapter.toJson(writer, value_.rating)
    writer.name("suggestedReasons")
    nullableListOfStringAdapter.toJson(writer, value_.suggestedReasons)
    writer.name("writtenFeedback")
    nullableStringAdapter.toJson(writer, value_.writtenFeedback)
    writer.endObject()
  }
}
