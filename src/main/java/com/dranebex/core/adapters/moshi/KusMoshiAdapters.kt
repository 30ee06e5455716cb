/*
 * Moshi adapters for three qualifiers. KusDate and KusOptionalDate properties convert between ISO
 * 8601 text and epoch milliseconds, and KusConvoPreview properties convert between a typed map and
 * a KusConversationPreview.
 */
package com.dranebex.core.adapters.moshi

import com.dranebex.core.models.chat.KusConversationPreview
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** A conversation preview, read from {"type": "text"|"attachment", …}. */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class KusConvoPreview

/** A date given as ISO 8601 text, read as epoch milliseconds. */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class KusDate

/** Like [KusDate], where the date may be absent or null. */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class KusOptionalDate

/**
 * The adapters of the qualifiers above, added to the SDK's Moshi.
 */
internal class KusMoshiAdapters {

    /**
     * The text must match format()'s pattern, milliseconds and trailing Z included, or parse
     * throws.
     */
    @FromJson
    @KusDate
    fun dateFromJson(text: String): Long = format().parse(text)!!.time

    @ToJson
    fun dateToJson(@KusDate time: Long): String = format().format(time)

    /**
     * A null or absent date stays null instead of failing.
     */
    @FromJson
    @KusOptionalDate
    fun optionalDateFromJson(text: String?): Long? = text?.let { format().parse(it)!!.time }

    @ToJson
    fun optionalDateToJson(@KusOptionalDate time: Long?): String? = time?.let { format().format(it) }

    /**
     * A type other than text or attachment, or a null object, reads as no preview. A missing text
     * or name becomes empty text, so {"type": "text"} gives TextPreview("").
     */
    @FromJson
    @KusConvoPreview
    fun previewFromJson(json: Map<String, Any?>?): KusConversationPreview? = when (json?.get("type")) {
        "text" -> KusConversationPreview.TextPreview(json["text"] as String? ?: "")
        "attachment" -> KusConversationPreview.AttachmentPreview(json["name"] as String? ?: "")
        else -> null
    }

    @ToJson
    fun previewToJson(@KusConvoPreview preview: KusConversationPreview?): Map<String, Any?>? = when (preview) {
        is KusConversationPreview.TextPreview -> mapOf("type" to "text", "text" to preview.text)
        is KusConversationPreview.AttachmentPreview -> mapOf("type" to "attachment", "name" to preview.name)
        null -> null
    }

    /**
     * A fresh SimpleDateFormat is made per call, since instances are not thread-safe and adapters
     * may run on several threads at once; UTC makes the literal Z true.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
