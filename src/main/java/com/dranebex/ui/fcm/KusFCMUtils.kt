package com.dranebex.ui.fcm

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Registers this device's push token with the chat server. An app whose own messaging service
 * gets the tokens hands them on with [registerDeviceToken].
 */
object KusFCMUtils {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** Registers the token without waiting for the chat server. */
    @JvmStatic
    fun registerDeviceToken(token: String) {
        scope.launch { registerDeviceTokenBody(token) }
    }

    suspend fun registerDeviceTokenBody(token: String) {
        when (val result = DranebexCore.getInstance().kusChatProvider().registerDeviceToken(token)) {
            is KusResult.Error -> KusLog.kusLogError("Failed to register the device token", result.exception, true)
            else -> KusLog.kusLogDebug("Device token registered")
        }
    }
}
