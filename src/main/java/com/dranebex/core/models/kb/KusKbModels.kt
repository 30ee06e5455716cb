package com.dranebex.core.models.kb

import com.squareup.moshi.JsonClass

/** A knowledge-base category; the server sends its sub-categories and articles beside it. */
@JsonClass(generateAdapter = true)
data class KusKbCategory(
    val id: String = "",
    val title: String?,
    val description: String?,
    val disabled: Boolean? = null,
    val positions: List<String>,
    val categoryPositions: List<String>,
    val parent: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val published: Boolean,
    val deleted: Boolean? = null,
    val subCategories: List<KusKbCategory> = emptyList(),
    val articles: List<KusKbArticle> = emptyList(),
    val rawJson: Any? = null
)

/** A knowledge-base article, as lists show it. */
data class KusKbArticle(
    val id: String,
    val title: String,
    val metaDescription: Any? = null
)
