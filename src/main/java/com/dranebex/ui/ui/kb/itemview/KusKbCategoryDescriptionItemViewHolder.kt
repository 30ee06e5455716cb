/*
 * Shows a category's description as plain text in a list row, with no Markdown rendering and no
 * click handling. Rows are inflated through from() and filled by bind().
 */
package com.dranebex.ui.ui.kb.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.databinding.KusItemKbCategoryDescriptionBinding

internal class KusKbCategoryDescriptionItemViewHolder private constructor(
  val binding: KusItemKbCategoryDescriptionBinding
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(data: KusKbCategoryDescription) {
    // trim() drops leading and trailing whitespace, such as blank lines, before display.
    binding.description.text = data.description.trim()
  }

  companion object {
    fun from(parent: ViewGroup): KusKbCategoryDescriptionItemViewHolder =
      KusKbCategoryDescriptionItemViewHolder(
        KusItemKbCategoryDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      )
  }
}
