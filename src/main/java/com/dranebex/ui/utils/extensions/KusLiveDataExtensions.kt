package com.dranebex.ui.utils.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

/**
 * Used to add an [obj] to a [LiveData]'s [List] safely. The general usage looks like:
 * > liveData += obj
 *
 * And it is equivalent to:
 * > liveData.value?.dataOrNull.add(obj)
 *
 * Or:
 * > liveData.value?.data.add(obj)
 *
 * @receiver A [MutableLiveData] that is wrapped in a [KusResult]. Otherwise this won't work.
 *
 * @param obj The item to add.
 */
operator fun MutableLiveData<KusResult<List<Any>>>.plusAssign(obj: Any) {
    // A missing value or a result with no data starts an empty list. The result posted is always a
    // Success. postValue lets this run off the main thread, and observers get the new list later
    // on the main thread.
    val currentItems = value?.dataOrNull?.toMutableList() ?: mutableListOf()
    currentItems.add(obj)
    postValue(KusResult.Success(currentItems))
}

/**
 * Used to add a [list] of items to a [LiveData]'s [List] safely. The general usage looks like:
 * > liveData += list
 *
 * And it is equivalent to:
 * > liveData.value?.dataOrNull.addAll(list)
 *
 * Or:
 * > liveData.value?.data.addAll(list)
 *
 * @receiver A [MutableLiveData] that is wrapped in a [KusResult]. Otherwise this won't work.
 *
 * @param list The items to add.
 */
operator fun MutableLiveData<KusResult<List<Any>>>.plusAssign(list: List<Any>) {
    // Same as the single-item version: a missing or empty result starts an empty list, and a
    // Success is always posted.
    val currentItems = value?.dataOrNull?.toMutableList() ?: mutableListOf()
    currentItems.addAll(list)
    postValue(KusResult.Success(currentItems))
}

/**
 * Used to prepend an [obj] to a [LiveData]'s [List] safely. This is similar to the [plusAssign]
 * operator function. Notice that this function does not return anything.
 *
 * @receiver A [MutableLiveData] that is wrapped in a [KusResult]. Otherwise this won't work.
 *
 * @param obj The item to prepend.
 */
fun <T> MutableLiveData<KusResult<List<T>>>.addToStart(obj: T) {
    // The set keeps insertion order, so obj stays first and an existing equal item is not added
    // twice. For example, [b, a, c] with a gives [a, b, c].
    val currentSet = mutableSetOf(obj)
    val tmpSet = value?.dataOrNull?.toMutableSet() ?: mutableSetOf()
    currentSet.addAll(tmpSet)
    postValue(KusResult.Success(currentSet.toList()))
}

/**
 * Replaces the conversation with the same id as [conversation], or appends it if none matches.
 */
fun MutableLiveData<KusResult<List<KusConversation>>>.addOrReplace(conversation: KusConversation) {
    // With no current list, the starting list already holds conversation. The lookup below then
    // replaces it, so the result is just [conversation].
    val list: MutableList<KusConversation> = value?.dataOrNull?.toMutableList() ?: mutableListOf(conversation)

    val index = list.indexOfFirst { it.id == conversation.id }
    if (index == -1) {
        list.add(conversation)
    } else {
        list[index] = conversation
    }

    postValue(KusResult.Success(list))
}

/**
 * Removes the conversation with the same id as [conversation], if present.
 */
fun MutableLiveData<KusResult<List<KusConversation>>>.remove(conversation: KusConversation) {
    // With no current list, the starting list holds conversation. It is then removed, so an empty
    // list is posted.
    val list: MutableList<KusConversation> = value?.dataOrNull?.toMutableList() ?: mutableListOf(conversation)

    val index = list.indexOfFirst { it.id == conversation.id }
    if (index != -1) {
        list.removeAt(index)
    }

    postValue(KusResult.Success(list))
}

/**
 * Combines a pair of [LiveData]s into a single [LiveData]. This method will run through the [combiner] anytime
 * either of the [LiveData]s changes value _and_ both liveDatas already contain
 * non-null values.
 *
 *
 * @receiver The first [LiveData] that will be used in the combination.
 * @param other The second [LiveData] that will be used in the combination.
 * @param combiner The factory method that will receive the combination of T1 and T2.
 * @return A [LiveData] wrapping the combination of the two [LiveData] with the [combiner] method.
 */
fun <T1, T2, Result> LiveData<T1>.combine(other: LiveData<T2>, combiner: (T1, T2) -> Result): LiveData<Result>
        = MediatorLiveData<Result>().also { mediator ->
    mediator.addSource(this) { t1 -> other.value?.let { t2 -> mediator.postValue(combiner(t1, t2)) } }
    // Either source may fire first. Each one waits until the other holds a non-null value, so
    // nothing is emitted until both have values.
    mediator.addSource(other) { t2 -> this.value?.let { t1 -> mediator.postValue(combiner(t1, t2)) } }
}

/**
 * This method will run through the [combiner] anytime any of the [LiveData]s changes value _and_
 * all liveDatas already contain non-null values.
 *
 * @see [combine]
 */
fun <T1, T2, T3, Result> LiveData<T1>.combine(other1: LiveData<T2>, other2: LiveData<T3>, combiner: (T1, T2, T3) -> Result): LiveData<Result>
        = MediatorLiveData<Result>().also { mediator ->
    mediator.addSource(this) { t1 -> other1.value?.let { t2 -> other2.value?.let { t3 -> mediator.postValue(combiner(t1, t2, t3)) } } }
    // Each source checks the other two, so the combiner runs only once all three are non-null.
    mediator.addSource(other1) { t2 -> this.value?.let { t1 -> other2.value?.let { t3 -> mediator.postValue(combiner(t1, t2, t3)) } } }
    mediator.addSource(other2) { t3 -> this.value?.let { t1 -> other1.value?.let { t2 -> mediator.postValue(combiner(t1, t2, t3)) } } }
}
