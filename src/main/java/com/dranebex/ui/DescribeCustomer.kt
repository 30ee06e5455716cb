/*
 * Sends customer attributes to the chat provider and hands back whatever result it returns.
 */
package com.dranebex.ui

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import kotlinx.coroutines.withContext

internal suspend fun Dranebex.runDescribeCustomer(
    attributes: KusCustomerDescribeAttributes,
    onResponse: (KusResult<*>) -> Unit
) {
    // Suspends until the provider answers, so the callback runs only after this call returns.
    val response = chatProvider().describeCustomer(attributes = attributes)
    // Post update to UI thread
    withContext(mainDispatcher) { onResponse(response) }
}
