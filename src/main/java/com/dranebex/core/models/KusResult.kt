package com.dranebex.core.models

/**
 * The outcome of an SDK call: its data, the error that stopped it, or not there yet.
 */
sealed class KusResult<out T> {
    data class Success<out T>(val data: T) : KusResult<T>()

    data class Error(val exception: Exception) : KusResult<Nothing>()

    object Loading : KusResult<Nothing>()

    /** The data of a Success; null for an Error or while Loading. */
    val dataOrNull: T?
        get() = (this as? Success<T>)?.data
}
