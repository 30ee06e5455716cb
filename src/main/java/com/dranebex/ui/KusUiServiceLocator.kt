/*
 * Keeps one KusNetworkMonitor for the process, made on first request from the application context
 * and shared with every later caller.
 */
package com.dranebex.ui

import android.content.Context
import com.dranebex.ui.utils.KusNetworkMonitor

/** The SDK's shared UI services. */
internal object KusUiServiceLocator {
    @Volatile
    private var networkMonitor: KusNetworkMonitor? = null

    fun provideNetworkLiveData(context: Context): KusNetworkMonitor =
        networkMonitor ?: synchronized(this) {
            networkMonitor ?: KusNetworkMonitor(context.applicationContext).also { networkMonitor = it }
        }
}
