/*
 * Maps KusArticleSurvey to and from a JSON object with eleven keys, of which only suggestedReasons
 * and ratingValues are required. fromJson scans the object once, routing each key by its index in
 * options to one of four adapters, then checks the two required lists and builds the survey.
 * toJson writes all eleven keys back in the order of options. The Boolean adapter is reused for
 * three keys and the String adapter for six.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class KusArticleSurveyJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusArticleSurvey>() {
  /**
   * The position of a key in this list is what selectName returns and what the when branches in
   * fromJson match, so inserting a key shifts every later branch; for example ratingValues is 5
   * and submitButtonText is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestedReasons",
      "enabled", "suggestedReasonsEnabled", "writtenFeedbackEnabled", "ratingTitle",
      "ratingValues", "suggestedReasonsTitle", "writtenFeedbackTitle", "submitButtonText",
      "positiveConfirmationMessage", "negativeConfirmationMessage")

  private val listOfNullableKusSuggestedReasonAdapter: JsonAdapter<List<KusSuggestedReason>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KusSuggestedReason::class.java),
      emptySet(), "suggestedReasons")

  /**
   * Using the boxed Boolean class gives an adapter that accepts JSON null, so the three flag
   * fields can stay null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enabled")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ratingTitle")

  private val listOfKusRatingValueAdapter: JsonAdapter<List<KusRatingValue>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KusRatingValue::class.java),
      emptySet(), "ratingValues")

  /**
   * The capacity 38 matches the result length: 21 prefix characters, 16 for the type name and 1
   * for the parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("KusArticleSurvey").append(')') }

  public override fun fromJson(reader: JsonReader): KusArticleSurvey {
    // Every local starts as null so that an absent key can be told apart from a present one after
    // the loop; for the nine optional keys that null simply passes through to the constructor.
    var suggestedReasons: List<KusSuggestedReason>? = null
    var enabled: Boolean? = null
    var suggestedReasonsEnabled: Boolean? = null
    var writtenFeedbackEnabled: Boolean? = null
    var ratingTitle: String? = null
    var ratingValues: List<KusRatingValue>? = null
    var suggestedReasonsTitle: String? = null
    var writtenFeedbackTitle: String? = null
    var submitButtonText: String? = null
    var positiveConfirmationMessage: String? = null
    var negativeConfirmationMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails at once with the key name in the error, before any later keys
          // in the object are read.
          suggestedReasons = listOfNullableKusSuggestedReasonAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestedReasons", "suggestedReasons", reader)
        }
        1 -> enabled = nullableBooleanAdapter.fromJson(reader)
        2 -> suggestedReasonsEnabled = nullableBooleanAdapter.fromJson(reader)
        3 -> writtenFeedbackEnabled = nullableBooleanAdapter.fromJson(reader)
        4 -> ratingTitle = nullableStringAdapter.fromJson(reader)
        5 -> {
          ratingValues = listOfKusRatingValueAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ratingValues", "ratingValues", reader)
        }
        6 -> suggestedReasonsTitle = nullableStringAdapter.fromJson(reader)
        7 -> writtenFeedbackTitle = nullableStringAdapter.fromJson(reader)
        8 -> submitButtonText = nullableStringAdapter.fromJson(reader)
        9 -> positiveConfirmationMessage = nullableStringAdapter.fromJson(reader)
        10 -> negativeConfirmationMessage = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required checks run in argument order, so an object lacking both lists is reported as
    // missing suggestedReasons, and ratingValues is checked only once suggestedReasons is present.
    return KusArticleSurvey(
        suggestedReasons = suggestedReasons ?: throw Util.missingProperty("suggestedReasons",
            "suggestedReasons", reader),
        enabled = enabled,
        suggestedReasonsEnabled = suggestedReasonsEnabled,
        writtenFeedbackEnabled = writtenFeedbackEnabled,
        ratingTitle = ratingTitle,
        ratingValues = ratingValues ?: throw Util.missingProperty("ratingValues", "ratingValues",
            reader),
        suggestedReasonsTitle = suggestedReasonsTitle,
        writtenFeedbackTitle = writtenFeedbackTitle,
        submitButtonText = submitButtonText,
        positiveConfirmationMessage = positiveConfirmationMessage,
        negativeConfirmationMessage = negativeConfirmationMessage,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: KusArticleSurvey?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written before its value; with serializeNulls off, Moshi drops the name of any
    // optional field whose value is null, so absent optional fields come back out as absent keys.
    writer.name("suggestedReasons")
    listOfNullableKusSuggestedReasonAdapter.toJson(writer, value_.suggestedReasons)
    writer.name("enabled")
    nullableBooleanAdapter.toJson(writer, value_.enabled)
    writer.name("suggestedReasonsEnabled")
    nullableBooleanAdapter.toJson(writer, value_.suggestedReasonsEnabled)
    writer.name("writtenFeedbackEnabled")
    nullableBooleanAdapter.toJson(writer, value_.writtenFeedbackEnabled)
    writer.name("ratingTitle")
    nullableStringAdapter.toJson(writer, value_.ratingTitle)
    writer.name("ratingValues")
    listOfKusRatingValueAdapter.toJson(writer, value_.ratingValues)
    writer.name("suggestedReasonsTitle")
    nullableStringAdapter.toJson(writer, value_.suggestedReasonsTitle)
    writer.name("writtenFeedbackTitle")
    nullableStringAdapter.toJson(writer, value_.writtenFeedbackTitle)
    writer.name("submitButtonText")
    nullableStringAdapter.toJson(writer, value_.submitButtonText)
    writer.name("positiveConfirmationMessage")
    nullableStringAdapter.toJson(writer, value_.positiveConfirmationMessage)
    writer.name("negativeConfirmationMessage")
    nullableStringAdapter.toJson(writer, value_.negativeConfirmationMessage)
    writer.endObject()
  }
}
