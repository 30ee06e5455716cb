/*
 * After the first layout pass, trims text beyond maxLines while keeping its spans, then appends
 * three dots.
 */
package com.dranebex.ui.utils.extensions

import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Extension function to handle ellipsize view for spannable string
 */
internal fun TextView.ellipsizeSpannableTextView() {
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the trim runs once, since setText triggers a new layout that would
            // fire it again.
            this@ellipsizeSpannableTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val maxLinesCount = maxLines
            if (layout.lineCount > maxLinesCount) {
                // If line two of two ends at offset 80, chars 0 to 76 stay and "..." follows.
                val lastCharShown = layout.getLineEnd(maxLinesCount - 1)
                this@ellipsizeSpannableTextView.setText(
                    text.subSequence(0, lastCharShown - 3),
                    TextView.BufferType.SPANNABLE
                )
                append("...")
            }
        }
    })
}
