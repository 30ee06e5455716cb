/*
 * Creates the list row shown when a chat has ended; the layout alone supplies the content, since
 * bind sets nothing from its event.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranebex.ui.databinding.KusItemChatEndedBinding
import com.dranebex.ui.model.KusUIChatEndedEvent

internal class KusChatEndedItemViewHolder private constructor(val binding: KusItemChatEndedBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Passing false to inflate leaves attaching the row to RecyclerView.
         */
        fun from(parent: ViewGroup) = KusChatEndedItemViewHolder(
            KusItemChatEndedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    fun bind(data: KusUIChatEndedEvent) {

    }
}
