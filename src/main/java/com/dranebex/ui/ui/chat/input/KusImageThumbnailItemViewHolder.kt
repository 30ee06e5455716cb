/*
 * Builds and fills a RecyclerView row that previews an image attached in the chat input. The
 * factory inflates the row without attaching it to the parent. bind has Glide load the thumbnail,
 * showing a placeholder until it arrives, then center-crop it and round its corners. It then wires
 * the remove button to the shared listener.
 */
package com.dranebex.ui.ui.chat.input

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemImageThumbnailBinding
import com.dranebex.ui.model.KusThumbnailFile

internal class KusImageThumbnailItemViewHolder private constructor(val binding: KusItemImageThumbnailBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun from(parent: ViewGroup) = KusImageThumbnailItemViewHolder(
            KusItemImageThumbnailBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    fun bind(
        data: KusThumbnailFile.Image, clickListener: ThumbnailClickListener
    ) = with(binding) {
        Glide.with(ivAttachment).load(data.thumbnail)
            .placeholder(R.drawable.ic_kus_image_placeholder)
            .apply(RequestOptions.centerCropTransform().transform(RoundedCorners(10)))
            .into(ivAttachment)
        ivRemoveImage.setOnClickListener {
            clickListener.removeClicked(data)
        }
    }
}
