/*
 * Builds and fills a RecyclerView row that previews a document attached in the chat input. The
 * companion factory inflates the row layout without attaching it to the parent. bind copies the
 * file's name and display size into the text views, picks a type icon through KusFileUtil, and
 * sends taps on the remove button to the shared listener.
 */
package com.dranebex.ui.ui.chat.input

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranebex.ui.databinding.KusItemDocumentThumbnailBinding
import com.dranebex.ui.model.KusThumbnailFile
import com.dranebex.ui.utils.helpers.KusFileUtil

internal class KusDocumentThumbnailItemViewHolder private constructor(val binding: KusItemDocumentThumbnailBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun from(parent: ViewGroup) =
            KusDocumentThumbnailItemViewHolder(
                KusItemDocumentThumbnailBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
    }

    fun bind(
        data: KusThumbnailFile.Document,
        clickListener: ThumbnailClickListener
    ) = with(binding) {
        tvDocumentName.text = data.fileName
        tvDocumentSize.text = data.displayFileSize
        ivDocumentType.setImageDrawable(
            KusFileUtil.getFileTypeDrawable(data.fileType, itemView.context)
        )
        // The listener is replaced on every bind, so a recycled row reports the document it
        // currently shows.
        ivRemoveDocument.setOnClickListener {
            clickListener.removeClicked(data)
        }
    }
}
