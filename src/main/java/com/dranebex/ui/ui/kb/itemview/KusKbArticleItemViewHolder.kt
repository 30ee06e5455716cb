/*
 * Binds a knowledge-base article to a list row: the title and an optional meta description are
 * rendered as Markdown, and taps go to the listener. Rows come only from the companion's from(),
 * which inflates the layout without attaching it to the parent, and bind() runs for each position
 * a recycled row takes.
 */
package com.dranebex.ui.ui.kb.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.databinding.KusItemKbArticleBinding
import io.noties.markwon.Markwon
import io.noties.markwon.movement.MovementMethodPlugin

internal class KusKbArticleItemViewHolder private constructor(
  val binding: KusItemKbArticleBinding
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(data: KusKbArticle, clickListener: KbArticleItemListener) {
    // A new Markwon is built on every bind, and MovementMethodPlugin.none() leaves the text views
    // without any movement method.
    val markwon = Markwon.builder(itemView.context)
      .usePlugin(MovementMethodPlugin.none())
      .build()
    markwon.setMarkdown(binding.title, data.title.trim())
    // Only a non-blank string meta description is rendered; otherwise a recycled row's is cleared
    (data.metaDescription as? String)?.takeUnless { it.trim().isBlank() }?.let {
      markwon.setMarkdown(binding.description, it.trim())
    } ?: run { binding.description.text = "" }
    // The listener is replaced on every bind, so a reused row reports the article it currently
    // shows.
    binding.root.setOnClickListener {
      clickListener.onClick(data)
    }
  }

  companion object {
    fun from(parent: ViewGroup): KusKbArticleItemViewHolder =
      KusKbArticleItemViewHolder(
        KusItemKbArticleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      )
  }
}
