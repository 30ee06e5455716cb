/*
 * Renders one outgoing chat message in a RecyclerView row as a markdown text bubble, an inline
 * image loaded through Glide, or a document attachment row. bind dispatches on the message type to
 * an update method. That method toggles the text view and the attachment sub-layout through the
 * shared show and remove helpers. bind then fills the timestamp line and sets the dimming and
 * retry view from the send state. Rows are recycled, so a view keeps whatever an earlier bind left
 * on it unless the current bind sets it again.
 */
package com.dranebex.ui.ui.chat.itemview

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemSelfChatMessageBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatMessageState
import com.dranebex.ui.model.KusUiChatMessageType
import com.dranebex.ui.utils.extensions.getColorFromAttr
import com.dranebex.ui.utils.extensions.messageTimeStampText
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusFileUtil
import io.noties.markwon.Markwon

class KusSelfChatMessageItemViewHolder private constructor(
    val binding: KusItemSelfChatMessageBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Types other than TEXT, ATTACHMENT and IMAGE_LINK leave the content views exactly as the
     * previous bind left them.
     */
    fun bind(data: KusUIChatMessage.SelfChatMessage, clickListener: ChatMessageItemListener) {
        when (data.type) {
            KusUiChatMessageType.TEXT -> updateTextForMessage(data, clickListener)
            KusUiChatMessageType.ATTACHMENT -> updateAttachmentDetailsForMessage(data, clickListener)
            // For IMAGE_LINK the message text itself is passed as the image URL.
            KusUiChatMessageType.IMAGE_LINK -> updateImageForMessage(data.message, clickListener)
            else -> Unit
        }
        if (data.createdAt == null) {
            binding.tvTimestamp.remove()
        } else {
            binding.tvTimestamp.show()
            binding.tvTimestamp.text = when (data.type) {
                // Attachment timestamps are prefixed with the formatted size and a bullet. A
                // missing attachment yields a size of zero rather than no prefix.
                KusUiChatMessageType.ATTACHMENT -> {
                    "${
                        Formatter.formatFileSize(
                            itemView.context,
                            data.attachment?.contentLength ?: 0
                        )
                    } • ${data.createdAt.messageTimeStampText(itemView.context)}"
                }
                else -> {
                    data.createdAt.messageTimeStampText(itemView.context)
                }
            }
        }

        // FAILED and SENDING both dim the text and attachment to half opacity, and only FAILED
        // shows the retry view, whose click hands the whole message back. Any other state leaves
        // alpha and the error view as a previous bind set them.
        when (data.state) {
            KusUIChatMessageState.FAILED -> {
                binding.tvErrorMessage.show()
                binding.tvErrorMessage.setOnClickListener { clickListener.onRetryClicked(data) }
                binding.tvMessage.alpha = 0.5f
                binding.attachmentLayout.root.alpha = 0.5f
            }
            KusUIChatMessageState.SENDING -> {
                binding.tvErrorMessage.remove()
                binding.tvMessage.alpha = 0.5f
                binding.attachmentLayout.root.alpha = 0.5f
            }
            KusUIChatMessageState.SENT -> {
                binding.tvErrorMessage.remove()
                binding.tvMessage.alpha = 1f
                binding.attachmentLayout.root.alpha = 1f
            }
            else -> Unit
        }
    }

    private fun updateTextForMessage(
        data: KusUIChatMessage.SelfChatMessage,
        clickListener: ChatMessageItemListener
    ) {
        hideAttachmentLayout()
        // A null message skips setMarkdown, so the text view keeps any text from an earlier bind,
        // and that stale text is what the long-click reports.
        data.message?.trim()?.let {
            val markwon = Markwon.create(itemView.context)
            markwon.setMarkdown(binding.tvMessage, it)
        }
        // Read after rendering, so the long-click receives the displayed text rather than the raw
        // markdown source.
        val message = binding.tvMessage.text.toString()
        // Shared by the long-click and touch listeners below, which must both be installed for a
        // long press to suppress the following release.
        var isLongClick = false
        binding.tvMessage.setOnLongClickListener {
            clickListener.onTextLongClicked(message)
            isLongClick = true
            return@setOnLongClickListener true
        }

        // Swallow the release that ends a long click so it is not treated as a tap
        binding.tvMessage.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (isLongClick) {
                    isLongClick = false
                    return@setOnTouchListener true
                }
            }
            // A new press clears a flag that may be stale, for example when a long press ended in
            // ACTION_CANCEL instead of ACTION_UP.
            if (event.action == MotionEvent.ACTION_DOWN) {
                isLongClick = false
            }
            // Handing the event to the view's own onTouchEvent keeps ordinary click and long-press
            // detection working, which is what fires the listener above.
            v.onTouchEvent(event)
        }
    }

    private fun updateAttachmentDetailsForMessage(
        data: KusUIChatMessage.SelfChatMessage,
        clickListener: ChatMessageItemListener
    ) {
        data.attachment?.let {
            // Image content types reuse the image-link path, loading the attachment's link instead
            // of showing a document row.
            if (it.contentType.startsWith("image")) {
                updateImageForMessage(it.link, clickListener)
            } else {
                showDocumentAttachmentLayout()
                binding.attachmentLayout.ivAttachmentType.setImageDrawable(
                    KusFileUtil.getFileTypeDrawable(
                        it.contentType, itemView.context
                    )
                )
                binding.attachmentLayout.tvAttachmentName.text = it.name.trim()
                binding.attachmentLayout.tvAttachmentName.setOnClickListener {
                    clickListener.onAttachmentClicked(data)
                }
            }
        }
    }

    /**
     * The placeholder shows while loading and the error drawable on failure. Both listener
     * callbacks return false, so Glide still puts the resource or error drawable into the view
     * itself.
     */
    private fun updateImageForMessage(imageUrl: String?, clickListener: ChatMessageItemListener) {
        showImageAttachmentLayout()
        // Loading into the same ImageView replaces any earlier request made for this recycled row.
        Glide.with(binding.root)
            .load(imageUrl)
            .error(R.drawable.ic_kus_error_outline)
            .placeholder(R.drawable.ic_kus_image_placeholder)
            .apply(
                RequestOptions.centerCropTransform()
                    .transform(RoundedCorners(30))
            )
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The error icon is shown centred without cropping, on a surface-variant
                    // background so the empty image area stays visible.
                    binding.attachmentLayout.imageAttachment.scaleType = ImageView.ScaleType.CENTER
                    binding.attachmentLayout.imageAttachmentLayout
                        .setBackgroundColor(
                            itemView.context.getColorFromAttr(R.attr.kusColorSurfaceVariant)
                        )
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Restores cropping and clears the background, since this row may previously
                    // have shown a failed load.
                    binding.attachmentLayout.imageAttachment.scaleType =
                        ImageView.ScaleType.CENTER_CROP
                    binding.attachmentLayout.imageAttachmentLayout.setBackgroundColor(
                        Color.TRANSPARENT
                    )
                    return false
                }

            })
            .into(binding.attachmentLayout.imageAttachment)
        binding.attachmentLayout.imageAttachment.setOnClickListener {
            clickListener.onImageClicked(imageUrl)
        }
    }

    /**
     * Used only for text messages; both attachment paths go through showAttachmentLayout instead.
     */
    private fun hideAttachmentLayout() {
        binding.tvMessage.show()
        binding.attachmentLayout.root.remove()
    }

    private fun showAttachmentLayout() {
        binding.tvMessage.remove()
        binding.attachmentLayout.root.show()
    }

    /**
     * Hides the name and type icon so only the image frame remains inside the attachment layout.
     */
    private fun showImageAttachmentLayout() {
        showAttachmentLayout()
        binding.attachmentLayout.tvAttachmentName.remove()
        binding.attachmentLayout.ivAttachmentType.remove()
        binding.attachmentLayout.imageAttachmentLayout.show()
    }

    private fun showDocumentAttachmentLayout() {
        showAttachmentLayout()
        binding.attachmentLayout.tvAttachmentName.show()
        // OR-ing the flag adds the underline without clearing other paint flags already set on the
        // name view.
        binding.attachmentLayout.tvAttachmentName.paintFlags =
            binding.attachmentLayout.tvAttachmentName.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.attachmentLayout.ivAttachmentType.show()
        binding.attachmentLayout.imageAttachmentLayout.remove()
        // The bubble background is set only in the document path; the image path never sets one,
        // so the root keeps whatever background it already has.
        binding.attachmentLayout.root.setBackgroundResource(R.drawable.kus_self_chat_message_bubble)
    }

    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
         */
        fun from(parent: ViewGroup): KusSelfChatMessageItemViewHolder {
            val binding = KusItemSelfChatMessageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return KusSelfChatMessageItemViewHolder(binding)
        }
    }
}
