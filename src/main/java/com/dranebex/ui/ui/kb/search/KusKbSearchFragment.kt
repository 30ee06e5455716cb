/*
 * Runs the knowledge-base search screen. It ties the toolbar to the navigation graph, trims each
 * submitted non-blank query and passes it to the view model. The view model's LiveData then decide
 * whether the results list, the empty-result view, the network-error view and the offline banner
 * are shown. Tapping an article opens the article screen with that article's id, and a reconnect
 * event repeats the search with the current query text. The binding lives only between
 * onCreateView and onDestroyView, and every observer is registered on viewLifecycleOwner so it
 * stops when the view is destroyed.
 */
package com.dranebex.ui.ui.kb.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbSearchBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.utils.extensions.forceShowKeyboard
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusKbSearchFragment : Fragment() {

    /**
     * Non-null only while the view exists; the binding getter below throws if it is read before
     * onCreateView or after onDestroyView.
     */
    private var _binding: KusFragmentKbSearchBinding? = null
    /**
     * Created lazily on first access, which happens in onViewCreated, so requireContext has an
     * attached context when the factory runs.
     */
    private val viewModel: KusKbSearchViewModel by viewModels {
        val kbProvider = DranebexCore.getInstance().kusKbProvider()
        val networkMonitor = KusUiServiceLocator.provideNetworkLiveData(requireContext())
        KusKbSearchViewModelFactory(kbProvider, networkMonitor)
    }
    private val binding get() = _binding!!

    private fun setupAppbar() {
        val navController = findNavController()
        // The graph's start destination counts as top level, and the fallback returns false, so
        // navigating up past the graph is reported as not handled.
        val appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        // Returns true for every item, so every menu click counts as consumed even when it is not
        // close_chat.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.close_chat) requireActivity().finish()
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = KusFragmentKbSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAppbar()
        setupAdapter()
        setupObservers()

        binding.searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
            androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                KusLog.kusLogDebug("Kb search $query")
                // A null or blank query is ignored; for example "  faq " is searched as "faq".
                // Returning true marks the submit as handled either way.
                query?.let {
                    if (it.isBlank()) return@let
                    viewModel.search(query.trim())
                }
                return true
            }

            // Typing alone never searches; only a submit triggers a request.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })
        binding.searchBar.forceShowKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the binding is cleared, because the root view is reached through the
        // binding.
        binding.root.hideKeyboard()
        _binding = null
    }

    private fun setupObservers() {
        viewModel.noResult.observe(viewLifecycleOwner, {
            if (it) binding.emptySearchView.root.show()
            else binding.emptySearchView.root.remove()
        })
        viewModel.networkError.observe(viewLifecycleOwner, {
            if (it) binding.noNetworkView.root.show()
            else binding.noNetworkView.root.remove()
        })
        viewModel.networkConnected.observe(viewLifecycleOwner, {
            if (it) binding.offlineBanner.root.remove()
            else binding.offlineBanner.root.show()
        })
        // The reconnect search uses the query text currently in the search bar.
        viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver {
            if (it) viewModel.search(binding.searchBar.query.toString())
        })
    }

    private fun setupAdapter() {
        val adapter =
            KusAdapter.createInstance(itemViewProvider = KusKbArticleItemView(object :
                KbArticleItemListener {
                override fun onClick(article: KusKbArticle) {
                    try {
                        // navigate throws if the current destination has no such action, for
                        // example after a quick second tap; the error is logged instead of
                        // crashing the screen.
                        findNavController().navigate(KusKbSearchFragmentDirections.actionOpenArticle(article.id))
                    } catch (ex: Exception) {
                        KusLog.kusLogError(
                            "Error while navigating to article from search",
                            ex,
                            send = true
                        )
                    }
                }
            }))
        binding.rvSearchArticles.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        binding.rvSearchArticles.adapter = adapter
        // A null list, which means loading or an error, or an empty list removes the list. Only a
        // non-empty success shows it and submits the items.
        viewModel.articles.observe(this.viewLifecycleOwner, {
            if (it != null && it.isNotEmpty()) {
                binding.rvSearchArticles.show()
                adapter.submitList(it)
            } else binding.rvSearchArticles.remove()
        })
    }
}
