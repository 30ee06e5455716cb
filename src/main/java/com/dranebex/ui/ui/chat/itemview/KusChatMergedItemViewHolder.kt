/*
 * Creates the list row shown when a chat was merged into another conversation, and on bind wires
 * its button so that a tap hands the event's merge id to the listener to open the merged
 * conversation.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranebex.ui.databinding.KusItemChatMergedBinding
import com.dranebex.ui.model.KusUIChatMergedEvent

internal class KusChatMergedItemViewHolder private constructor(val binding: KusItemChatMergedBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup) = KusChatMergedItemViewHolder(
            KusItemChatMergedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    fun bind(
        data: KusUIChatMergedEvent,
        clickListener: KusOpenMergedConversationClickListener
    ) {
        // The click lambda captures this bind's data, so rebinding a recycled row replaces it with
        // the new merge id.
        binding.btnOpenConversation.setOnClickListener {
            clickListener.openMergedConversation(data.conversationMergeId)
        }
    }
}
