/*
 * Hands an already obtained result to the callback on the main dispatcher, making no provider
 * call.
 */
package com.dranebex.ui

import com.dranebex.core.models.KusResult
import kotlinx.coroutines.withContext

internal suspend fun Dranebex.deliverOverrideAssistant(
    response: KusResult<*>,
    onResponse: (KusResult<*>) -> Unit
) {
    withContext(mainDispatcher) { onResponse(response) }
}
