/*
 * create ignores modelClass and always returns a KusKbSearchViewModel, cast to T, built from the
 * provider and monitor held here.
 */
package com.dranebex.ui.ui.kb.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranebex.core.providers.KusKbProvider
import com.dranebex.ui.utils.KusNetworkMonitor

internal class KusKbSearchViewModelFactory(
  private val kbProvider: KusKbProvider,
  private val networkMonitor: KusNetworkMonitor
) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
      KusKbSearchViewModel(kbProvider, networkMonitor) as T
}
