/*
 * Logs in to the chat provider with the given token and reports the outcome on the main
 * dispatcher.
 */
package com.dranebex.ui

import com.dranebex.core.models.KusResult
import kotlinx.coroutines.withContext

internal suspend fun Dranebex.runLogIn(
    jwtToken: String,
    onResponse: (KusResult<*>) -> Unit
) {
    val result = this.chatProvider().logIn(jwtToken = jwtToken)

    // Post update to UI thread
    withContext(mainDispatcher) { onResponse(result) }
}
