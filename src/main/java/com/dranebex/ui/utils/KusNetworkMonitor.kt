/*
 * Tracks connectivity in a LiveData. The first value is read from the active network at
 * construction; after that, the default-network callback posts true on onAvailable and false on
 * onLost. postValue hands each change to the main thread, where LiveData delivers it to observers.
 */
package com.dranebex.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Whether the device has a network, as Android reports it. */
internal class KusNetworkMonitor(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    private val state = MutableLiveData(connectivityManager.activeNetworkInfo?.isConnected == true)

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = state.postValue(true)

            override fun onLost(network: Network) = state.postValue(false)
        })
    }

    fun observeNetworkState(): LiveData<Boolean> = state
}
