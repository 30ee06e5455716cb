package com.dranebex.core

import com.dranebex.core.adapters.moshi.KusMoshiAdapters
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient

/**
 * The SDK's core: the chat and knowledge-base providers, which talk to the chat server at
 * [baseUrl]. Set up once with [init].
 */
class DranebexCore private constructor(internal val baseUrl: String) {

    internal val client = OkHttpClient()

    /** Reads and writes the server's JSON: the models' own adapters first, then by reflection. */
    val moshi: Moshi = Moshi.Builder()
        .add(KusMoshiAdapters())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val chatProvider = KusChatProvider(this)
    private val kbProvider = KusKbProvider(this)

    fun kusChatProvider(): KusChatProvider = chatProvider

    fun kusKbProvider(): KusKbProvider = kbProvider

    companion object {
        @Volatile
        private var instance: DranebexCore? = null

        fun init(baseUrl: String): DranebexCore = DranebexCore(baseUrl.trimEnd('/')).also { instance = it }

        fun getInstance(): DranebexCore =
            instance ?: throw IllegalStateException("DranebexCore is not initialized")
    }
}
