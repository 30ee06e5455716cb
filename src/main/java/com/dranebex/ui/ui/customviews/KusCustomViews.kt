/*
 * Custom views for the knowledge-base screens. KusCollapsibleToolbar adds no behaviour to
 * LinearLayout. KusAvatarView shows either an initials label or an image. setAvatarView first
 * shows the initials, then starts a Glide load whose listener swaps to the image on success or
 * falls back to the initials on failure.
 */
package com.dranebex.ui.ui.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranebex.ui.databinding.KusViewAvatarBinding
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

/** The app bar of the knowledge base's first screen. */
internal class KusCollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)

/** A round avatar: the image at a URL, or the initials of a name while there is none. */
internal class KusAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * attachToRoot true adds the inflated children to this view at construction, so both the image
     * and the initials label exist before any setter runs.
     */
    private val binding = KusViewAvatarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setAvatarView(name: String?, imageUrl: String?) {
        setInitials(name)
        // A null or blank URL leaves only the initials and starts no load.
        if (imageUrl.isNullOrBlank()) return
        Glide.with(this).load(imageUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                setInitials(name)
                // Returning false lets Glide go on with its own failure handling after the
                // initials are restored.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                binding.tvAvatarInitials.remove()
                binding.imgAvatar.show()
                // Returning false lets Glide still set the drawable into imgAvatar, which has just
                // been made visible.
                return false
            }
        }).into(binding.imgAvatar)
    }

    /** Up to two initials: "Eight Support" shows "ES". */
    fun setInitials(name: String?) {
        binding.imgAvatar.remove()
        binding.tvAvatarInitials.show()
        // Blank parts from repeated spaces are dropped: "  a  b c" shows "AB". A null name gives
        // one blank part, which the filter removes, leaving empty text.
        binding.tvAvatarInitials.text = name.orEmpty().split(" ").filter { it.isNotBlank() }
            .take(2).joinToString("") { it.first().uppercase() }
    }
}
