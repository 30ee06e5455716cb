/*
 * Binds one entry of the MLL list. It shows the entry's display name and reports a tap on the row
 * to MLLClickListener with that entry.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.ui.databinding.KusItemMllBinding
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.show

class KusMLLItemViewHolder private constructor(
    val binding: KusItemMllBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        data: KusMLLChild,
        clickListener: MLLClickListener,
    ) {
        binding.title.text = data.displayName
        binding.root.setOnClickListener { clickListener.mllClicked(data) }
        // The right icon marks entries that have children. A null or empty children list hides it,
        // and because both branches set it, a recycled row never keeps the icon from an earlier
        // entry.
        if (data.children.isNullOrEmpty()) {
            binding.rightIcon.hide()
        } else {
            binding.rightIcon.show()
        }
    }

    companion object {
        /**
         * The view is inflated without attaching to parent; the private constructor makes this the
         * only way to create the holder.
         */
        fun from(parent: ViewGroup): KusMLLItemViewHolder {
            return KusMLLItemViewHolder(
                KusItemMllBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
        }
    }
}
