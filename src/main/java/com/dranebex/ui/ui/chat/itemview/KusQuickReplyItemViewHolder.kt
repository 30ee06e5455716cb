/*
 * Renders one quick-reply row in a chat RecyclerView, turning a KusQuickReply into either a group
 * of Material chips or a list of action items, depending on its template type. from() inflates the
 * layout and builds the holder. bind() first clears what a previous binding of this recycled
 * holder left behind, then hands off to one show method per type. Chip taps go to the supplied
 * QuickReplyClickListener with the tapped action or child, and deflection and MLL taps also pass
 * the whole KusQuickReply.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.dranebex.core.models.chat.KusMessageTemplateType
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusItemQuickReplyBinding
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.show

internal class KusQuickReplyItemViewHolder private constructor(
    val binding: KusItemQuickReplyBinding
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(data: KusQuickReply, clickListener: QuickReplyClickListener) {
        binding.apply {
            // Holders are reused across rows, so old chips are removed and the old list adapter is
            // detached here; without this, chips from earlier messages would pile up in the group.
            chipGroup.removeAllViews()
            rvActions.adapter = null
            chipGroup.hide()
        }
        // Any other template type is left with the chip group hidden and no list adapter attached.
        when (data.type) {
            KusMessageTemplateType.QUICK_REPLY -> showQuickReply(data, clickListener)
            KusMessageTemplateType.DEFLECTION -> showKbQuickReply(data, clickListener)
            KusMessageTemplateType.MLL -> showMLLQuickReply(data, clickListener)
            KusMessageTemplateType.LIST -> showKobjectActionQuickReply(data, clickListener)
            else -> {
            }
        }
    }

    private fun showQuickReply(data: KusQuickReply, clickListener: QuickReplyClickListener) {
        binding.apply {
            chipGroup.show()
            // A null actions list leaves the chip group shown but empty.
            data.actions?.forEach { action ->
                val chip = Chip(itemView.context)
                chip.text = action.displayText
                chip.setOnClickListener { clickListener.chipSelected(action) }
                chipGroup.addView(chip)
            }
        }
    }

    private fun showKbQuickReply(data: KusQuickReply, clickListener: QuickReplyClickListener) {
        binding.apply {
            chipGroup.show()
            data.actions?.forEach { action ->
                val chip = Chip(itemView.context)
                chip.text = action.displayText
                // Unlike plain quick replies, the listener also gets the parent data along with
                // the tapped action.
                chip.setOnClickListener { clickListener.kbChipSelected(action, data) }
                chipGroup.addView(chip)
            }
        }
    }

    private fun showMLLQuickReply(data: KusQuickReply, clickListener: QuickReplyClickListener) {
        binding.apply {
            chipGroup.show()
            // MLL options come from children and use displayName, not from actions.
            data.children?.forEach { child ->
                val chip = Chip(itemView.context)
                chip.text = child.displayName
                chip.setOnClickListener { clickListener.mllChipSelected(child, data) }
                // Options with nested children get a chevron that selects them too
                if (!child.children.isNullOrEmpty()) {
                    // The close icon is reused as a chevron, and tapping it fires the same
                    // mllChipSelected call as tapping the chip body.
                    chip.setCloseIconResource(R.drawable.ic_kus_chevron_right)
                    chip.isCloseIconVisible = true
                    chip.setOnCloseIconClickListener {
                        clickListener.mllChipSelected(child, data)
                    }
                }
                chipGroup.addView(chip)
            }
        }
    }

    private fun showKobjectActionQuickReply(data: KusQuickReply, clickListener: QuickReplyClickListener) {
        binding.apply {
            rvActions.show()
            // A new adapter is built on every bind, wrapping the same click listener.
            val adapter = KusAdapter.createInstance(KusKObjectActionItemView(clickListener))
            rvActions.adapter = adapter
            adapter.submitList(data.listActions)
        }
    }

    companion object {
        fun from(parent: ViewGroup): KusQuickReplyItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            val binding = KusItemQuickReplyBinding.inflate(inflater, parent, false)
            return KusQuickReplyItemViewHolder(binding)
        }
    }
}
