package com.dranebex.ui.ui.kb.rootcategory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatSettings
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.utils.KusNetworkMonitor
import com.dranebex.ui.utils.extensions.combine
import java.net.UnknownHostException
import kotlinx.coroutines.launch

/**
 * The knowledge base's first screen: the root category's sub-categories and articles, and the
 * team's chat settings for the app bar.
 */
internal class KusKbRootCategoryViewModel(
  private val kbProvider: KusKbProvider,
  chatProvider: KusChatProvider,
  networkMonitor: KusNetworkMonitor
) : ViewModel() {
  private val _rootCategory = MutableLiveData<KusResult<KusKbCategory>>()

  /** The settings fetched at logIn or isChatAvailable, or null before. */
  val chatSettings: KusResult<KusChatSettings>? = chatProvider.chatSettings
  val categories: LiveData<List<Any>?> =
      _rootCategory.map { result -> result.dataOrNull?.let { it.subCategories + it.articles } }
  val networkConnected = networkMonitor.observeNetworkState().map { it == true }
  val noResult = _rootCategory.map { it is KusResult.Success && it.data.subCategories.isEmpty() && it.data.articles.isEmpty() }
  /** True only while connected, when the last fetch failed for an unknown host and nothing is shown. */
  val networkError =
      _rootCategory.combine(networkConnected) { result, isConnected ->
        isConnected &&
            result is KusResult.Error &&
            result.exception is UnknownHostException &&
            (categories.value?.isEmpty() ?: true)
      }
  // Emits a one-shot event to fetch again once the connection is back after a network error.
  // Only a change of connection emits, so a fetch that fails while connected is not repeated at once.
  val tryReconnect: LiveData<KusEvent<Boolean>> = networkConnected.map { isConnected ->
    KusEvent(isConnected && (_rootCategory.value as? KusResult.Error)?.exception is UnknownHostException)
  }
  val dranebexBranding: LiveData<Boolean> = MutableLiveData(chatSettings?.dataOrNull?.showBranding ?: true)

  init {
    fetchRootCategory()
  }

  fun fetchRootCategory() {
    _rootCategory.value = KusResult.Loading
    viewModelScope.launch {
      _rootCategory.postValue(kbProvider.getRootCategory())
    }
  }
}

/** The data of the chat settings, or null when there are none yet. */
internal fun <T> KusResult<T>?.getDataOrNull(): T? = this?.dataOrNull

internal class KusKbViewModelFactory(
  private val kbProvider: KusKbProvider,
  private val chatProvider: KusChatProvider,
  private val networkMonitor: KusNetworkMonitor
) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
      KusKbRootCategoryViewModel(kbProvider, chatProvider, networkMonitor) as T
}
