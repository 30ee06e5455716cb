/*
 * Binds a knowledge-base category to a list row: the title and description are rendered through
 * Markwon, and taps go to the listener. Rows are created only by from(), which inflates without
 * attaching to the parent.
 */
package com.dranebex.ui.ui.kb.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.ui.databinding.KusItemKbCategoryBinding
import io.noties.markwon.Markwon
import io.noties.markwon.movement.MovementMethodPlugin

internal class KusKbCategoryItemViewHolder private constructor(
  val binding: KusItemKbCategoryBinding
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(data: KusKbCategory, clickListener: KbCategoryItemListener) {
    val markwon = Markwon.builder(itemView.context)
      .usePlugin(MovementMethodPlugin.none())
      .build()
    // A null title or description becomes an empty string, which also clears any text left over
    // from a recycled row.
    markwon.setMarkdown(binding.title, (data.title?.trim() ?: ""))
    markwon.setMarkdown(binding.description, (data.description?.trim() ?: ""))
    // The listener is reassigned on every bind, so a reused row reports its current category.
    binding.root.setOnClickListener {
      clickListener.onClick(data)
    }
  }

  companion object {
    fun from(parent: ViewGroup): KusKbCategoryItemViewHolder =
      KusKbCategoryItemViewHolder(
        KusItemKbCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      )
  }
}
