package com.dranebex.ui.fcm

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog

/** Registers this device's push token with the chat server. */
internal object KusFCMUtils {
    suspend fun registerDeviceTokenBody(token: String) {
        when (val result = DranebexCore.getInstance().kusChatProvider().registerDeviceToken(token)) {
            is KusResult.Error -> KusLog.kusLogError("Failed to register the device token", result.exception, true)
            else -> KusLog.kusLogDebug("Device token registered")
        }
    }
}
