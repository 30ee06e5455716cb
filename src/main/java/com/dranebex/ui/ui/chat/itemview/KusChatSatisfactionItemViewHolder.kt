/*
 * Renders one chat satisfaction-survey item in a RecyclerView: the companion factory inflates the
 * layout, and bind fills the introduction, prompt, scale labels, change-feedback button, avatar
 * and timestamp from one KusUIChatSatisfaction. bind then calls setRatingsView, which picks how
 * many of the five rating icons to show and loads each icon's drawable by name through
 * getRatingDrawable. It also calls setRatingsClickListener, which reports the tapped position with
 * the same data. Views are recycled, so each if/else in bind sets visibility in both branches and
 * listeners are reassigned on every bind.
 */
package com.dranebex.ui.ui.chat.itemview

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.KusSatisfactionScaleType
import com.dranebex.ui.databinding.KusItemChatSatisfactionFormBinding
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.SatisfactionRatingItemListener
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.messageTimeStampText
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusFileUtil

internal class KusChatSatisfactionItemViewHolder private constructor(val binding: KusItemChatSatisfactionFormBinding)
    : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the item view itself.
         */
        fun from(parent: ViewGroup): KusChatSatisfactionItemViewHolder {
            val binding: KusItemChatSatisfactionFormBinding =
                KusItemChatSatisfactionFormBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return KusChatSatisfactionItemViewHolder(binding)
        }
    }

    fun bind(data: KusUIChatSatisfaction, clickListener: SatisfactionRatingItemListener) {

        binding.tvIntroduction.text = data.introduction
        binding.tvRatingPrompt.text = data.ratingPrompt
        binding.tvHighLabel.text = data.scale?.labelHigh
        binding.tvLowLabel.text = data.scale?.labelLow


        // The change-feedback button appears only for a survey with a follow-up question and a
        // rating above zero; a null or zero rating takes the else branch.
        if (data.hasFollowupQuestion && data.rating != null && data.rating!! > 0) {
            binding.divider.show()
            binding.btnChangeFeedback.show()
            binding.btnChangeFeedback.setOnClickListener {
                clickListener.changeFeedbackClicked(data)
            }
        } else {
            binding.btnChangeFeedback.remove()
            binding.divider.remove()
        }

        setRatingsView(data)
        setRatingsClickListener(clickListener, data)

        if (data.user == null) {
            binding.agentAvatar.hide()
        } else {
            binding.agentAvatar.show()
            binding.agentAvatar.setAvatarView(data.user!!.displayName, data.user!!.avatarUrl)
        }

        if (data.createdAt == null) binding.tvTimestamp.remove()
        else {
            binding.tvTimestamp.show()
            binding.tvTimestamp.text = data.createdAt!!.messageTimeStampText(itemView.context)
        }
    }

    private fun setRatingsView(data: KusUIChatSatisfaction) {

        // With no scale, the defaults are five emoji options, and rating 0 matches no position
        // from 1 to 5, so every icon is grey.
        val ratingCount = data.scale?.options ?: 5
        val ratingType = data.scale?.type ?: KusSatisfactionScaleType.EMOJI
        val rating = data.rating ?: 0

        // Two options show 1 and 5, three add the middle one, five show all
        binding.ratingLayout.ivRating3.visibility = if (ratingCount > 2) View.VISIBLE else View.GONE
        // Icons 2 and 4 need more than four options, so a four-option scale shows only icons 1, 3
        // and 5.
        binding.ratingLayout.ivRating2.visibility = if (ratingCount > 4) View.VISIBLE else View.GONE
        binding.ratingLayout.ivRating4.visibility = if (ratingCount > 4) View.VISIBLE else View.GONE

        binding.ratingLayout.ivRating1.setImageDrawable(getRatingDrawable(ratingType, 1, rating))
        binding.ratingLayout.ivRating2.setImageDrawable(getRatingDrawable(ratingType, 2, rating))
        binding.ratingLayout.ivRating3.setImageDrawable(getRatingDrawable(ratingType, 3, rating))
        binding.ratingLayout.ivRating4.setImageDrawable(getRatingDrawable(ratingType, 4, rating))
        binding.ratingLayout.ivRating5.setImageDrawable(getRatingDrawable(ratingType, 5, rating))
    }

    /**
     * Each icon reports its fixed position, not its rank among visible icons, so a two-option
     * scale reports 1 or 5.
     */
    private fun setRatingsClickListener(clickListener: SatisfactionRatingItemListener, data: KusUIChatSatisfaction) {
        binding.ratingLayout.ivRating1.setOnClickListener {
            clickListener.onRatingClicked(1, data)
        }
        binding.ratingLayout.ivRating2.setOnClickListener {
            clickListener.onRatingClicked(2, data)
        }
        binding.ratingLayout.ivRating3.setOnClickListener {
            clickListener.onRatingClicked(3, data)
        }
        binding.ratingLayout.ivRating4.setOnClickListener {
            clickListener.onRatingClicked(4, data)
        }
        binding.ratingLayout.ivRating5.setOnClickListener {
            clickListener.onRatingClicked(5, data)
        }
    }

    private fun getRatingDrawable(ratingType: KusSatisfactionScaleType, scale: Int, rating: Int): Drawable? {

        // THUMB and NUMBER have their own name prefix; every other type, EMOJI included, falls
        // back to "emoji".
        val scaleType: String = when (ratingType) {
            KusSatisfactionScaleType.THUMB -> "thumb"
            KusSatisfactionScaleType.NUMBER -> "number"
            else -> "emoji"
        }

        // For NUMBER, position 3 and rating 3 this gives "@drawable/ic_kus_number_3_color"; the
        // other positions get the "grey" suffix.
        val resourceName = "@drawable/ic_kus_${scaleType}_${scale}_${if (scale == rating) "color" else "grey"}"
        // getIdentifier returns 0 when no drawable has this name, and the lookup uses the package
        // name from KusFileUtil.getContext().
        val resourceId = itemView.resources?.getIdentifier(resourceName, "drawable", KusFileUtil.getContext().packageName)
        // An unknown name yields a null drawable, which leaves that icon without an image.
        return if (resourceId != 0) ContextCompat.getDrawable(KusFileUtil.getContext(), resourceId!!) else null
    }
}
