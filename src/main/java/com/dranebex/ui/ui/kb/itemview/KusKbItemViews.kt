/*
 * Pairs each knowledge-base row type with its view holder under the KusItemView contract.
 * isForItem picks the row by the item's class. onCreateViewHolder builds the holder, and
 * onBindViewHolder hands it the item and the click listener. The listener interfaces carry the
 * tapped category or article back to the screen.
 */
package com.dranebex.ui.ui.kb.itemview

import android.view.ViewGroup
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.ui.adapters.KusItemView

internal interface KbCategoryItemListener {
    fun onClick(category: KusKbCategory)
}

internal interface KbArticleItemListener {
    fun onClick(article: KusKbArticle)
}

/** Category rows of a knowledge-base list. */
internal class KusKbCategoryItemView(private val listener: KbCategoryItemListener) :
    KusItemView<KusKbCategory, KusKbCategoryItemViewHolder> {
    /**
     * Lets a mixed list, such as the root screen's sub-categories followed by its articles, route
     * each element by type.
     */
    override fun isForItem(item: Any) = item is KusKbCategory

    override fun onCreateViewHolder(parent: ViewGroup) = KusKbCategoryItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: KusKbCategoryItemViewHolder, item: KusKbCategory) =
        holder.bind(item, listener)
}

/** Article rows of a knowledge-base list. */
internal class KusKbArticleItemView(private val listener: KbArticleItemListener) :
    KusItemView<KusKbArticle, KusKbArticleItemViewHolder> {
    override fun isForItem(item: Any) = item is KusKbArticle

    override fun onCreateViewHolder(parent: ViewGroup) = KusKbArticleItemViewHolder.from(parent)

    override fun onBindViewHolder(holder: KusKbArticleItemViewHolder, item: KusKbArticle) =
        holder.bind(item, listener)
}
