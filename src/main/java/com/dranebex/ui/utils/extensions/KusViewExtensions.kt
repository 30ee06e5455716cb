/*
 * Small helpers act directly on the receiver view: snackbars, soft keyboard control, height,
 * visibility and a shake animation.
 */
package com.dranebex.ui.utils.extensions

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import com.google.android.material.snackbar.Snackbar
import com.dranebex.ui.R

internal fun View.showSnackbar(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
}

/**
 * Stays until dismissed; the action label comes from a string resource.
 */
internal fun View.showRetrySnackBar(message: String, retryListener: View.OnClickListener) {
    Snackbar.make(this, message, Snackbar.LENGTH_INDEFINITE)
        .setAction(R.string.kus_retry, retryListener)
        .show()
}

internal fun View.showKeyboard() {
    // The keyboard is asked for only when the view actually takes focus, so typing goes to it.
    if (requestFocus()) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

internal fun View.forceShowKeyboard() {
    if (requestFocus()) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles with a forced show rather than the implicit request in showKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
    }
}

internal fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides by the view's window token; flags 0 adds no extra conditions.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

internal fun View.setViewHeight(value: Int) {
    val params = layoutParams
    params.height = value
    // Assigning layoutParams back makes the view request a layout with the new height.
    layoutParams = params
}

internal fun View.remove() {
    // GONE frees the layout space, unlike hide(), which keeps it with INVISIBLE.
    visibility = View.GONE
}

internal fun View.hide() {
    visibility = View.INVISIBLE
}

internal fun View.show() {
    visibility = View.VISIBLE
}

internal fun View.shake() {
    val shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.kus_shake)
    startAnimation(shakeAnimation)
}
