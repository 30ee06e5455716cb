/*
 * Fetches knowledge-base data from the chat server through the request and read helpers, sending
 * no session token. Each answer's JSON envelope is parsed into models, and any failure while
 * reading becomes an Error.
 */
package com.dranebex.core.providers

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.squareup.moshi.Types
import java.net.URLEncoder
import java.util.Locale

/**
 * The knowledge base: its root category, with the sub-categories and articles under it, and the
 * search over its articles.
 */
class KusKbProvider internal constructor(private val core: DranebexCore) {

    suspend fun getRootCategory(locale: Locale = Locale.getDefault()): KusResult<KusKbCategory> =
        core.request("/kb/v1/categories/root?locale=${locale.toLanguageTag()}").read { json ->
            val envelope = core.readObject(json)
            val categories = core.moshi.adapter<List<KusKbCategory>>(
                Types.newParameterizedType(List::class.java, KusKbCategory::class.java))
            // The category comes from the envelope's category field and gets its lists from
            // sibling fields. A missing category makes the !! throw, which read turns into an
            // Error, while missing lists become empty.
            core.moshi.adapter(KusKbCategory::class.java).fromJsonValue(envelope["category"])!!.copy(
                subCategories = categories.fromJsonValue(envelope["subCategories"]) ?: emptyList(),
                articles = articles(envelope["articles"])
            )
        }

    suspend fun searchArticles(
        searchTerm: String,
        page: Int,
        pageLimit: Int,
        locale: Locale
    ): KusResult<List<KusKbArticle>> {
        // URLEncoder uses form encoding, so a term such as "reset password" is sent as
        // reset+password; Locale.US gives locale=en-US.
        val query = "term=${URLEncoder.encode(searchTerm, "UTF-8")}&page=$page&pageLimit=$pageLimit&locale=${locale.toLanguageTag()}"
        return core.request("/kb/v1/articles/search?$query").read { json ->
            articles(core.readObject(json)["articles"])
        }
    }

    private fun articles(json: Any?): List<KusKbArticle> = core.moshi.adapter<List<KusKbArticle>>(
        Types.newParameterizedType(List::class.java, KusKbArticle::class.java)
    ).fromJsonValue(json) ?: emptyList()
}
