package com.dranebex.ui

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import kotlinx.coroutines.withContext

internal suspend fun Dranebex.runOpenConversationWithId(
    conversationId: String,
    onResponse: (KusResult<*>) -> Unit
) {
    val result = chatProvider().getConversation(conversationId = conversationId)
    // Support opens only on success; a failed lookup is still reported to onResponse.
    if (result is KusResult.Success<*>) {
        // A merged conversation is opened at the conversation it was merged into
        (result.dataOrNull as KusConversation?)?.let { conversation ->
            conversation.mergedTo?.let {
                this.showSupport(conversationId = it)
            } ?: run {
                this.showSupport(conversationId = conversationId)
            }
        } ?: run {
            // Success without conversation data still opens the requested id.
            showSupport(conversationId = conversationId)
        }
    }
    // Post update to UI thread
    withContext(mainDispatcher) { onResponse(result) }
}
