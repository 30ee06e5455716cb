/*
 * Binds a chat message from someone other than the user into a RecyclerView row, as a Markdown
 * text bubble, an inline image loaded with Glide, or a document row with a file-type icon. bind
 * dispatches on the message type to one of three update paths. Each path first toggles which of
 * the shared views in the binding are visible, then fills them and routes taps to the
 * ChatMessageItemListener. After the content, bind sets the timestamp line and the sender avatar.
 * Rows are reused, so the helpers set visibility and styling explicitly rather than relying on
 * layout defaults.
 */
package com.dranebex.ui.ui.chat.itemview

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.format.Formatter
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemOtherChatMessageBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.utils.extensions.getColorFromAttr
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.messageTimeStampText
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusFileUtil
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.linkify.LinkifyPlugin

/**
 * The constructor is private, so rows are created only through from(parent).
 */
class KusOtherChatMessageItemViewHolder private constructor(val binding: KusItemOtherChatMessageBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        data: KusUIChatMessage.OtherChatMessage,
        clickListener: ChatMessageItemListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // For any type other than these three, the content views keep whatever the previous bind
        // left in them.
        when (data.type) {
            KusUiChatMessageType.TEXT -> {
                updateTextForMessage(data, clickListener)
            }
            KusUiChatMessageType.ATTACHMENT -> {
                updateAttachmentDetailsForMessage(data, clickListener)
            }
            KusUiChatMessageType.IMAGE_LINK -> {
                updateImageForMessage(data.message, clickListener)
            }
            else -> {
                // No-op
            }
        }
        if (data.createdAt == null) {
            binding.tvTimestamp.remove()
        } else {
            binding.tvTimestamp.show()
            // Attachment rows prefix the time with a human-readable size, joined by a bullet. A
            // missing attachment is formatted as a size of zero.
            val timestamp = if (data.type == KusUiChatMessageType.ATTACHMENT) {
                "${
                    Formatter.formatFileSize(
                        itemView.context, data.attachment?.contentLength ?: 0L
                    )
                } \u2022 ${data.createdAt.messageTimeStampText(itemView.context)}"
            } else {
                data.createdAt.messageTimeStampText(itemView.context)
            }
            binding.tvTimestamp.text = timestamp
        }
        if (data.user == null) {
            binding.agentAvatar.hide()
        } else {
            binding.agentAvatar.show()
            binding.agentAvatar.setAvatarView(
                data.user.displayName,
                data.user.avatarUrl
            )
        }
    }

    private fun updateTextForMessage(
        data: KusUIChatMessage.OtherChatMessage,
        clickListener: ChatMessageItemListener
    ) {
        hideAttachmentLayout()
        // Trimming drops leading and trailing whitespace and newlines, so they do not render as
        // empty lines in the bubble.
        val text = data.message?.trim()
        if (text != null) {
            // A new Markwon instance is built on every bind. It turns web URLs and email addresses
            // into links and treats soft line breaks as real newlines.
            val markwon: Markwon = Markwon.builder(itemView.context)
                .usePlugin(LinkifyPlugin.create(Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES))
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .build()
            markwon.setMarkdown(binding.tvMessage, text)
        } else {
            binding.tvMessage.text = ""
        }
        // The text is read back after rendering, so the long-click callback receives the displayed
        // text without Markdown syntax.
        val renderedText = binding.tvMessage.text.toString()
        // This flag is captured by both listeners below. Rebinding replaces both listeners, so
        // each bind starts with a fresh flag.
        var isLongClick = false
        binding.tvMessage.setOnLongClickListener {
            clickListener.onTextLongClicked(renderedText)
            isLongClick = true
            true
        }
        // Swallow the ACTION_UP that ends a long click so it doesn't also trigger a click
        binding.tvMessage.setOnTouchListener { v, ev ->
            if (ev.action == MotionEvent.ACTION_UP && isLongClick) {
                isLongClick = false
                true
            } else {
                // Clearing the flag on DOWN keeps a long press that ended without an UP, for
                // example a cancelled gesture, from swallowing the next tap.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    isLongClick = false
                }
                // Delegating to the view's own touch handling keeps normal clicks, link taps and
                // long-press detection working.
                v.onTouchEvent(ev)
            }
        }
    }

    private fun updateAttachmentDetailsForMessage(
        data: KusUIChatMessage.OtherChatMessage,
        clickListener: ChatMessageItemListener
    ) {
        // With no attachment, the method returns without touching any views.
        if (data.attachment == null) return
        data.attachment.let {
            // A type such as "image/png" is shown inline from its link. Any other type, such as a
            // PDF, gets the document row.
            if (it.contentType.startsWith("image")) {
                updateImageForMessage(it.link, clickListener)
            } else {
                showDocumentAttachmentLayout()
                with(binding.attachmentLayout) {
                    ivAttachmentType.setImageDrawable(
                        KusFileUtil.getFileTypeDrawable(
                            it.contentType,
                            itemView.context
                        )
                    )
                    tvAttachmentName.text = it.name.trim()
                    // Only the file name is tappable, and the callback receives the whole message.
                    tvAttachmentName.setOnClickListener {
                        clickListener.onAttachmentClicked(data)
                    }
                }
            }
        }
    }

    /**
     * Shared by IMAGE_LINK messages, which pass the message text as the URL, and image
     * attachments, which pass their link. The URL may be null.
     */
    private fun updateImageForMessage(imageUrl: String?, clickListener: ChatMessageItemListener) {
        showImageAttachmentLayout()
        Glide.with(binding.root)
            .load(imageUrl)
            .error(R.drawable.ic_kus_error_outline)
            .placeholder(R.drawable.ic_kus_image_placeholder)
            .apply(RequestOptions.centerCropTransform().transform(RoundedCorners(30)))
            .listener(object : RequestListener<Drawable> {
                // On failure the error icon is centred instead of cropped, and a surface-variant
                // background fills the image box around it.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    with(binding.attachmentLayout.imageAttachment) {
                        scaleType = ImageView.ScaleType.CENTER
                    }
                    with(binding.attachmentLayout.imageAttachmentLayout) {
                        setBackgroundColor(
                            itemView.context.getColorFromAttr(
                                R.attr.kusColorSurfaceVariant
                            )
                        )
                    }
                    // Returning false lets Glide go on to show the error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // On success the crop is restored and the background cleared. This undoes
                    // failure styling left from an earlier use of this row.
                    with(binding.attachmentLayout.imageAttachment) {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    with(binding.attachmentLayout.imageAttachmentLayout) {
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                    return false
                }
            })
            .into(binding.attachmentLayout.imageAttachment)
        // The tap forwards the URL even when loading failed.
        binding.attachmentLayout.imageAttachment.setOnClickListener {
            clickListener.onImageClicked(imageUrl)
        }
    }

    private fun hideAttachmentLayout() {
        binding.tvMessage.show()
        // The text path calls this, so a recycled row that last showed an attachment shows the
        // text view again.
        binding.attachmentLayout.root.remove()
    }

    private fun showAttachmentLayout() {
        binding.tvMessage.remove()
        binding.attachmentLayout.root.show()
    }

    private fun showImageAttachmentLayout() {
        // Image and document rows share one attachment container. Each variant shows its own child
        // views and removes the other's.
        showAttachmentLayout()
        with(binding.attachmentLayout) {
            tvAttachmentName.remove()
            ivAttachmentType.remove()
            imageAttachmentLayout.show()
        }
    }

    private fun showDocumentAttachmentLayout() {
        showAttachmentLayout()
        with(binding.attachmentLayout) {
            tvAttachmentName.show()
            // OR-ing adds the underline to the existing paint flags, and repeated binds leave the
            // flags unchanged.
            tvAttachmentName.paintFlags =
                tvAttachmentName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            ivAttachmentType.show()
            imageAttachmentLayout.remove()
            // Only the document variant sets the bubble background on the container. The image
            // path does not set it.
            root.setBackgroundResource(R.drawable.kus_other_chat_message_bubble)
        }
    }

    companion object {
        fun from(parent: ViewGroup): KusOtherChatMessageItemViewHolder {
            // attachToParent is false because RecyclerView adds the row view itself.
            val binding = KusItemOtherChatMessageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return KusOtherChatMessageItemViewHolder(binding)
        }
    }
}
