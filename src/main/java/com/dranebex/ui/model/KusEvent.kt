package com.dranebex.ui.model

import androidx.lifecycle.Observer

/** A value for one-time handling, such as a request to retry, held in a LiveData. */
internal class KusEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The content, the first time only; null after. */
    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }
}

/** Observes [KusEvent]s, handing on each content once. */
internal class KusEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<KusEvent<T>> {
    override fun onChanged(value: KusEvent<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
