package com.dranebex.core.providers

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * One request to the chat server, off the main thread: the JSON body of a 2xx answer, or an error
 * (the server's refusal, or the network's failure, such as an UnknownHostException).
 */
internal suspend fun DranebexCore.request(
    path: String,
    body: Any? = null,
    token: String? = null
): KusResult<String> = withContext(Dispatchers.IO) {
    try {
        val builder = Request.Builder().url(baseUrl + path).header("Accept", "application/json")
        token?.let { builder.header("Authorization", "Bearer $it") }
        if (body != null) {
            val json = moshi.adapter(Any::class.java).toJson(body)
            builder.post(json.toRequestBody("application/json".toMediaType()))
        }
        client.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string() ?: ""
            if (response.isSuccessful) KusResult.Success(text)
            else KusResult.Error(IOException("Chat server answered ${response.code}: $text"))
        }
    } catch (e: Exception) {
        KusResult.Error(e)
    }
}

/** Reads a Success's JSON with [read]; a failure to read becomes an Error. */
internal inline fun <T> KusResult<String>.read(read: (String) -> T): KusResult<T> = when (this) {
    is KusResult.Success -> try {
        KusResult.Success(read(data))
    } catch (e: Exception) {
        KusResult.Error(e)
    }
    is KusResult.Error -> this
    KusResult.Loading -> KusResult.Loading
}

private val MAP = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)

/** Reads the text of a JSON object as the map of its fields. */
internal fun DranebexCore.readObject(json: String): Map<String, Any?> =
    moshi.adapter<Map<String, Any?>>(MAP).fromJson(json)!!
