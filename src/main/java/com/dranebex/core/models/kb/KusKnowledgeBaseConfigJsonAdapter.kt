/*
 * Converts a KusKnowledgeBaseConfig to and from a JSON object whose two optional keys,
 * articleSurvey and domain, are each read and written by the adapter Moshi supplies for the nested
 * type.
 */
package com.dranebex.core.models.kb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class KusKnowledgeBaseConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<KusKnowledgeBaseConfig>() {
    /**
     * The order fixes the indices 0 and 1 matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("articleSurvey", "domain")

    private val nullableKusArticleSurveyAdapter: JsonAdapter<KusArticleSurvey?> =
        moshi.adapter(KusArticleSurvey::class.java, emptySet(), "articleSurvey")

    private val nullableKusExternalDomainAdapter: JsonAdapter<KusExternalDomain?> =
        moshi.adapter(KusExternalDomain::class.java, emptySet(), "domain")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("KusKnowledgeBaseConfig").append(')')
    }

    /**
     * Neither property is checked, so a missing key or a JSON null leaves it null; for example {}
     * yields a config with both properties null. Unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): KusKnowledgeBaseConfig {
        var articleSurvey: KusArticleSurvey? = null
        var domain: KusExternalDomain? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> articleSurvey = nullableKusArticleSurveyAdapter.fromJson(reader)
                1 -> domain = nullableKusExternalDomainAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KusKnowledgeBaseConfig(
            articleSurvey = articleSurvey,
            domain = domain
        )
    }

    /**
     * Names both keys every time; whether a null value shows up in the output depends on the
     * writer's serializeNulls setting. A null config is rejected unless wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: KusKnowledgeBaseConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articleSurvey")
        nullableKusArticleSurveyAdapter.toJson(writer, value.articleSurvey)
        writer.name("domain")
        nullableKusExternalDomainAdapter.toJson(writer, value.domain)
        writer.endObject()
    }
}
