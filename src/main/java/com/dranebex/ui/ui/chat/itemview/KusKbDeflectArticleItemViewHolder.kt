/*
 * Binds one knowledge-base article row in a deflection list. It shows the article title and, when
 * the whole row is tapped, passes that article to KbDeflectClickListener.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.databinding.KusItemKbDeflectArticleBinding

class KusKbDeflectArticleItemViewHolder private constructor(
    val binding: KusItemKbDeflectArticleBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        data: KusKbArticle,
        clickListener: KbDeflectClickListener,
    ) {
        binding.title.text = data.title
        binding.root.setOnClickListener { clickListener.kbDeflectArticleClicked(data) }
    }

    companion object {
        /**
         * The private constructor leaves from() as the only way to build the holder; it inflates
         * without attaching, because RecyclerView adds the view itself.
         */
        fun from(parent: ViewGroup): KusKbDeflectArticleItemViewHolder =
            KusKbDeflectArticleItemViewHolder(
                KusItemKbDeflectArticleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
    }
}
