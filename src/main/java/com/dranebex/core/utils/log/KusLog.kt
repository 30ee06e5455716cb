package com.dranebex.core.utils.log

import android.util.Log

/**
 * The SDK's log. An error marked to send is logged as such; the SDK has no error-report service.
 */
object KusLog {
    private const val TAG = "Dranebex"

    fun kusLogDebug(message: String) {
        Log.d(TAG, message)
    }

    fun kusLogError(message: String, exception: Throwable? = null, send: Boolean = false) {
        Log.e(TAG, if (send) "$message (reported)" else message, exception)
    }
}
