/*
 * Queries the chat provider for availability and passes the result unchanged to the callback on
 * the main dispatcher.
 */
package com.dranebex.ui

import com.dranebex.core.models.KusResult
import kotlinx.coroutines.withContext

internal suspend fun Dranebex.runIsChatAvailable(onResponse: (KusResult<*>) -> Unit) {
    val chatAvailability = chatProvider().isChatAvailable()
    // Post update to UI thread
    withContext(mainDispatcher) { onResponse(chatAvailability) }
}
