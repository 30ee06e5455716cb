package com.dranebex.core.providers

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatSettings
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCustomer
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes

/**
 * The chat calls: sign-in with the app's JWT, the customer's description, chat availability and
 * settings, conversations, and the device's push token.
 */
class KusChatProvider internal constructor(private val core: DranebexCore) {
    /** The session that logIn opened. */
    private var sessionToken: String? = null

    /** A push token that came before any session: logIn registers it. */
    @Volatile
    private var pendingDeviceToken: String? = null

    /** The chat settings last fetched (at logIn and isChatAvailable), or null before. */
    @Volatile
    var chatSettings: KusResult<KusChatSettings>? = null
        private set

    suspend fun logIn(jwtToken: String): KusResult<KusCustomer> {
        val result = core.request("/c/v1/login", mapOf("jwt" to jwtToken)).read { json ->
            val session = core.readObject(json)
            sessionToken = session["token"] as String
            core.moshi.adapter(KusCustomer::class.java).fromJsonValue(session["customer"])!!
        }
        if (result is KusResult.Success) {
            fetchChatSettings()
            pendingDeviceToken?.let { registerDeviceToken(it) }
        }
        return result
    }

    suspend fun describeCustomer(attributes: KusCustomerDescribeAttributes): KusResult<KusCustomer> =
        core.request("/c/v1/customers/current/describe", attributes, sessionToken).read {
            core.moshi.adapter(KusCustomer::class.java).fromJson(it)!!
        }

    /** Whether the team takes chats now, by the server's business hours. */
    suspend fun isChatAvailable(): KusResult<Boolean> = when (val settings = fetchChatSettings()) {
        is KusResult.Success -> KusResult.Success(settings.data.available)
        is KusResult.Error -> settings
        KusResult.Loading -> KusResult.Loading
    }

    suspend fun getConversation(conversationId: String): KusResult<KusConversation> =
        core.request("/c/v1/conversations/$conversationId", token = sessionToken).read { json ->
            val envelope = core.readObject(json)
            core.moshi.adapter(KusConversation::class.java).fromJsonValue(envelope["attributes"])!!
                .copy(id = envelope["id"] as String, mergedTo = envelope["mergedTo"] as String?)
        }

    suspend fun registerDeviceToken(token: String): KusResult<String> {
        if (sessionToken == null) {
            pendingDeviceToken = token
            return KusResult.Error(IllegalStateException("No session yet: the token is registered at logIn"))
        }
        pendingDeviceToken = null
        return core.request("/c/v1/customers/current/devices", mapOf("token" to token, "platform" to "android"), sessionToken)
    }

    private suspend fun fetchChatSettings(): KusResult<KusChatSettings> =
        core.request("/c/v1/chat/settings").read {
            core.moshi.adapter(KusChatSettings::class.java).fromJson(it)!!
        }.also { chatSettings = it }
}
