/*
 * Receives Firebase messaging callbacks: each incoming message goes to KusNotificationService with
 * the application context, and each new token is registered in the background through KusFCMUtils
 * on the service's own coroutine scope.
 */
package com.dranebex.ui.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.utils.helpers.KusNotificationService

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * By default the scope runs on Dispatchers.Default under a SupervisorJob, so one failed
 * registration coroutine does not cancel the scope.
 */
class KusFcmService(private val job: CompletableJob = SupervisorJob(), private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)) : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        KusLog.kusLogDebug("Push notification received : $remoteMessage")

        // The returned flag is only logged.
        val isDranebexPush = KusNotificationService.onMessageReceived(remoteMessage, applicationContext)
        KusLog.kusLogDebug("isDranebexPush : $isDranebexPush")
    }

    override fun onNewToken(token: String) {
        KusLog.kusLogDebug("New FCM Token received in FCM Service $token ")
        registerDeviceToken(token)
    }

    private fun registerDeviceToken(deviceToken: String) {
        KusLog.kusLogDebug("Registering Device Token from FCM Service $deviceToken")
        // Launched rather than awaited, so onNewToken returns at once.
        scope.launch {
            KusFCMUtils.registerDeviceTokenBody(deviceToken)
        }
    }
}
