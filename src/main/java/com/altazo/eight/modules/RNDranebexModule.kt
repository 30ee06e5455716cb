/*
 * Exposes the chat SDK to JavaScript. Each bridge method launches a coroutine that calls a run*
 * function on the Dranebex instance, and that function's callback hands its KusResult to settle,
 * which resolves with toBridge's conversion or rejects with the exception.
 */
package com.altazo.eight.modules

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusEmail
import com.dranebex.core.models.chat.KusPhone
import com.dranebex.core.models.chat.KusSocial
import com.dranebex.ui.Dranebex
import com.dranebex.ui.runDescribeCustomer
import com.dranebex.ui.runIsChatAvailable
import com.dranebex.ui.runLogIn
import com.dranebex.ui.runOpenConversationWithId
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Bridge to the in-app chat and knowledge-base SDK. Each call settles its promise from the SDK's
 * result: resolved with the data, rejected with the error.
 */
class RNDranebexModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later bridge calls still
     * start; the work begins on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @ReactMethod
    fun logIn(jwt: String, promise: Promise) {
        scope.launch { Dranebex.getInstance().runLogIn(jwt) { settle(promise, it) } }
    }

    /** attributes: {emails: [text], phones: [text], socials: [{username, type}]}. */
    @ReactMethod
    fun describeCustomer(attributes: ReadableMap, promise: Promise) {
        val values = attributes.toHashMap()
        // Absent keys give empty lists, and emails and phones take each element's toString; for
        // example {emails: [x]} yields one KusEmail and no phones or socials.
        val describe = KusCustomerDescribeAttributes(
            emails = (values["emails"] as List<*>?).orEmpty().map { KusEmail(it.toString()) },
            phones = (values["phones"] as List<*>?).orEmpty().map { KusPhone(it.toString()) },
            socials = (values["socials"] as List<*>?).orEmpty().map {
                // Each social map is read by the SDK's Moshi, so its type must be a KusSocialType
                // JSON name such as twitter. This runs before the launch, so a failure throws to
                // the caller instead of settling the promise.
                DranebexCore.getInstance().moshi.adapter(KusSocial::class.java).fromJsonValue(it)!!
            }
        )
        scope.launch { Dranebex.getInstance().runDescribeCustomer(describe) { settle(promise, it) } }
    }

    @ReactMethod
    fun isChatAvailable(promise: Promise) {
        scope.launch { Dranebex.getInstance().runIsChatAvailable { settle(promise, it) } }
    }

    @ReactMethod
    fun openConversationWithId(conversationId: String, promise: Promise) {
        scope.launch { Dranebex.getInstance().runOpenConversationWithId(conversationId) { settle(promise, it) } }
    }

    private fun settle(promise: Promise, result: KusResult<*>) {
        when (result) {
            is KusResult.Success -> promise.resolve(toBridge(result.data))
            is KusResult.Error -> promise.reject(result.exception)
            // Loading neither resolves nor rejects, so only Success or Error settles the promise.
            KusResult.Loading -> Unit
        }
    }

    /** Plain values pass as they are; a model goes to JavaScript as the map of its JSON. */
    @Suppress("UNCHECKED_CAST")
    private fun toBridge(data: Any?): Any? = when (data) {
        // Anything else is written by Moshi as the JSON value of its runtime class and copied into
        // a native map, so a KusCustomer arrives in JavaScript as an object.
        null, is Boolean, is String, is Number -> data
        else -> Arguments.makeNativeMap(
            DranebexCore.getInstance().moshi.adapter(data.javaClass).toJsonValue(data) as Map<String, Any?>
        )
    }

    /**
     * JavaScript finds this module under this name in NativeModules.
     */
    override fun getName(): String = REACT_CLASS

    companion object {
        const val REACT_CLASS = "RNDranebexModule"
    }
}
