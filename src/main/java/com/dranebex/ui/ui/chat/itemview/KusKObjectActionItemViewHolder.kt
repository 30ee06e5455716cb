/*
 * Renders one KObject action row in the chat list. It shows a title and optional details as
 * Markdown, loads an optional image with Glide, and passes the whole action to the
 * QuickReplyClickListener when the row is tapped. Instances come only from from(). bind() sets
 * every optional view on each call, so a recycled holder carries nothing over from the item it
 * showed before.
 */
package com.dranebex.ui.ui.chat.itemview

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusItemKobjectActionBinding
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.utils.extensions.ellipsizeSpannableTextView
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import io.noties.markwon.Markwon
import io.noties.markwon.movement.MovementMethodPlugin

class KusKObjectActionItemViewHolder private constructor(
    val binding: KusItemKobjectActionBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        data: KusKObjectAction,
        clickListener: QuickReplyClickListener,
    ) {
        // A new Markwon instance is built on every bind. MovementMethodPlugin.none() stops it from
        // setting a movement method on the text views, so taps on the text are not handled as link
        // taps.
        val markwon =
            Markwon.builder(itemView.context)
                .usePlugin(MovementMethodPlugin.none())
                .build()
        ellipsizeSpannableTextView(binding.actionTitle)
        markwon.setMarkdown(binding.actionTitle, data.titleText.trim())
        // Null and empty details both remove the description view; only non-empty text is trimmed
        // and rendered.
        if (!data.detailsText.isNullOrEmpty()) {
            ellipsizeSpannableTextView(binding.actionDescription)
            markwon.setMarkdown(
                binding.actionDescription,
                data.detailsText?.trim() ?: "",
            )
            binding.actionDescription.show()
        } else {
            binding.actionDescription.remove()
        }

        // The image follows the same rule: with no URL the view is removed, otherwise Glide loads
        // it center-cropped and shows the placeholder while loading.
        if (!data.imageUrl.isNullOrEmpty()) {
            binding.actionImage.show()
            Glide.with(binding.actionImage)
                .load(data.imageUrl)
                .placeholder(R.drawable.ic_kus_image_placeholder)
                .apply(RequestOptions().centerCrop())
                .listener(glideImageListener)
                .into(binding.actionImage)
        } else {
            binding.actionImage.remove()
        }
        // The click listener is set again on each bind, so it always captures the current data
        // rather than the item this holder was first bound to.
        binding.root.setOnClickListener { clickListener.kObjectActionSelected(data) }
    }

    /**
     * There is one listener per holder, created with the holder and shared by every Glide request
     * it makes; it writes to this holder's own binding.
     */
    private val glideImageListener =
        object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                // On failure the placeholder is put back, and returning false lets Glide go on
                // with its own failure handling for the target.
                binding.actionImage.setImageResource(R.drawable.ic_kus_image_placeholder)
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                // Returning false leaves it to Glide to place the loaded drawable into the target.
                return false
            }
        }

    companion object {
        /**
         * The view is inflated with attachToRoot false because RecyclerView attaches item views
         * itself.
         */
        fun from(parent: ViewGroup): KusKObjectActionItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return KusKObjectActionItemViewHolder(
                KusItemKobjectActionBinding.inflate(inflater, parent, false),
            )
        }
    }
}
