/*
 * Keeps the search state in one LiveData of KusResult and derives every flag the screen observes
 * from it and from the network monitor's state. search sets Loading at once, then runs the
 * provider call in viewModelScope and posts the result, so the derived values update again.
 */
package com.dranebex.ui.ui.kb.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import java.net.UnknownHostException
import java.util.Locale
import kotlinx.coroutines.launch

internal class KusKbSearchViewModel(
  private val kbProvider: KusKbProvider,
  networkMonitor: KusNetworkMonitor
) : ViewModel() {
  private val _searchResult = MutableLiveData<KusResult<List<KusKbArticle>>>()
  /**
   * Null for Loading and Error, so the list is hidden in both cases.
   */
  val articles = _searchResult.map { if (it is KusResult.Success) it.data else null }
  /**
   * A null network state counts as disconnected.
   */
  val networkConnected = networkMonitor.observeNetworkState().map { it == true }
  val noResult = _searchResult.map { it is KusResult.Success && it.data.isEmpty() }
  /**
   * Emits true only while connected, when the last result failed with UnknownHostException and the
   * articles value is null or empty.
   */
  val networkError =
      _searchResult.combine(networkConnected) { result, isConnected ->
        isConnected &&
            result is KusResult.Error &&
            result.exception is UnknownHostException &&
            (articles.value?.isEmpty() ?: true)
      }
  private val shouldReconnect = networkConnected.map { isConnected ->
    isConnected && networkMonitor.observeNetworkState().value == true
  }
  // Emits a one-shot event to repeat the search once the connection is back after a network error.
  // Only a change of connection emits, so a search that fails while connected is not repeated at once.
  val tryReconnect: LiveData<KusEvent<Boolean>> =
      shouldReconnect.map { reconnect ->
        KusEvent(reconnect && (_searchResult.value as? KusResult.Error)?.exception is UnknownHostException)
      }

  /**
   * Asks only for page 1 with at most 20 articles. Earlier calls are not cancelled, so the result
   * that is posted last is the one shown.
   */
  fun search(term: String) {
    _searchResult.value = KusResult.Loading
    viewModelScope.launch {
      val result =
          kbProvider.searchArticles(
              searchTerm = term,
              page = 1,
              pageLimit = 20,
              locale = Locale.getDefault()
          )
      _searchResult.postValue(result)
    }
  }
}
