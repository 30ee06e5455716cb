/*
 * Binds a knowledge-base deflection message: the message and follow-up text, the user's avatar
 * when a user is present, and a nested list of articles. Each article row is built through
 * KbDeflectArticleItemView, which is given the same click listener, so article taps reach the
 * listener passed in here.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusItemKbDeflectBinding
import com.dranebex.ui.model.KusUIChatMessage

class KusKbDeflectItemViewHolder private constructor(
    val binding: KusItemKbDeflectBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        data: KusUIChatMessage.KbDeflectChatMessage,
        clickListener: KbDeflectClickListener,
    ) {
        binding.tvMessage.text = data.message
        binding.tvFollowup.text = data.followupText

        // With a null user the avatar view is not touched and keeps whatever an earlier bind set.
        data.user?.let { binding.agentAvatar.setAvatarView(it.displayName, it.avatarUrl) }

        // A fresh KusAdapter is created and attached on every bind, then filled from data.articles
        // through submitList.
        val adapter = KusAdapter.createInstance(KbDeflectArticleItemView(clickListener))

        binding.rvArticles.adapter = adapter
        adapter.submitList(data.articles)
    }

    companion object {
        fun from(parent: ViewGroup): KusKbDeflectItemViewHolder {
            return KusKbDeflectItemViewHolder(
                KusItemKbDeflectBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )
        }
    }
}
