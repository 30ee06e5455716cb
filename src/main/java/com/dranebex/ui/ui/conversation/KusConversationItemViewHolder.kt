package com.dranebex.ui.ui.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.AttachmentPreview
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.core.models.chat.TextPreview
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemConversationBinding
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.utils.extensions.getColorFromAttr
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import io.noties.markwon.Markwon
import java.util.Calendar

class KusConversationItemViewHolder private constructor(val binding: KusItemConversationBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(
        data: KusUIConversation,
        clickListener: ConversationItemListener,
        lifecycleOwner: LifecycleOwner,
    ) {
        with(data) {
            with(binding.root.context) {
                when {
                    hasEnded -> {
                        with(binding) {
                            tvTimestamp.text = getString(R.string.kus_ended)
                            root.setBackgroundColor(root.context.getColorFromAttr(R.attr.kusColorBackground))
                        }
                    }
                    else -> {
                        binding.run {
                            // Messages younger than a minute are shown as "just now"
                            tvTimestamp.text = lastMessageAt?.toLong()?.let {
                                if (Calendar.getInstance().timeInMillis - it < 60000) {
                                    itemView.resources.getString(R.string.kus_just_now)
                                } else {
                                    timeSinceLastMessage
                                }
                            }
                            root.setBackgroundColor(root.context.getColorFromAttr(R.attr.kusColorSurface))
                        }
                    }
                }
                user?.let {
                    with(binding) {
                        conversationAvatarView.setAvatarView(it.displayName,it.avatarUrl)
                        tvConversationTitle.text = it.displayName
                    }
                } ?: run {
                    with(binding) {
                        conversationAvatarView.setInitials(title.toString())
                        tvConversationTitle.text = title
                    }
                }
                when (preview) {
                    is TextPreview -> {
                        if ((preview as TextPreview).text.isBlank()) {
                            binding.tvConversationMessage.text = "-"
                        } else {
                            val markdown = Markwon.create(itemView.context)
                            markdown.setMarkdown(binding.tvConversationMessage,
                                (preview as TextPreview).text.trim())
                        }
                    }
                    is AttachmentPreview -> {
                        if ((preview as AttachmentPreview).direction == KusChatMessageDirection.CUSTOMER) {
                            binding.tvConversationMessage.text = getString(R.string.kus_you_sent_attachment)
                        } else {
                            binding.tvConversationMessage.text = "-"
                        }
                    }
                    else -> {
                        binding.tvConversationMessage.text = "-"
                    }
                }
                if (data.unreadMessageCount > 0) {
                    binding.unreadCountBubble.show()
                    binding.unreadCountBubble.setCount(data.unreadMessageCount)
                } else {
                    binding.unreadCountBubble.remove()
                }
                binding.root.setOnClickListener { clickListener.onClick(data) }
                binding.tvConversationMessage.setOnClickListener { clickListener.onClick(data) }
            }
        }
    }

    interface ConversationItemListener {
        fun onClick(chat: KusUIConversation)
    }

    companion object {
        fun from(parent: ViewGroup): KusConversationItemViewHolder {
            return KusConversationItemViewHolder(
                KusItemConversationBinding.inflate(LayoutInflater.from(parent.context),
                    parent,
                    false)
            )
        }
    }
}
