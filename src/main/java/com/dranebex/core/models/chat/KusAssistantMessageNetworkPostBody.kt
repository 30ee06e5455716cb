/*
 * Message post payload; the annotation asks Moshi for a dedicated JSON adapter.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

/**
 * Only session and body must be supplied; every other field defaults to null.
 */
@JsonClass(generateAdapter = true)
internal data class KusAssistantMessageNetworkPostBody(
    val assistant: String? = null,
    val dialog: String? = null,
    val node: String? = null,
    val initialMessages: List<Any>? = null,
    val session: String,
    val body: String,
    val lastDeflection: KusKbLastDeflectionData? = null,
    val payload: String? = null,
    val attachments: List<String>? = null,
)
