package com.dranebex.ui

import android.content.Context
import android.content.Intent
import com.dranebex.core.DranebexCore
import com.dranebex.core.providers.KusChatProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The SDK's entry for the app: set up once with the chat server's address, it runs the SDK's calls
 * and opens its support screen.
 */
class Dranebex private constructor(private val context: Context) {

    /** Where the calls hand their results to the app. */
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

    fun chatProvider(): KusChatProvider = DranebexCore.getInstance().kusChatProvider()

    /** Opens the SDK's activity at the given conversation. */
    fun showSupport(conversationId: String) {
        context.startActivity(supportIntent(conversationId))
    }

    internal fun supportIntent(conversationId: String): Intent =
        Intent(context, KusMainActivity::class.java)
            .putExtra(KusMainActivity.EXTRA_CONVERSATION_ID, conversationId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    companion object {
        @Volatile
        private var instance: Dranebex? = null

        @JvmStatic
        fun init(context: Context, serverUrl: String): Dranebex {
            DranebexCore.init(serverUrl)
            return Dranebex(context.applicationContext).also { instance = it }
        }

        @JvmStatic
        fun getInstance(): Dranebex =
            instance ?: throw IllegalStateException("Dranebex is not initialized")
    }
}
