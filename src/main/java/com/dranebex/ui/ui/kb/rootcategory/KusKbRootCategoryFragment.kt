/*
 * Shows the knowledge-base root category list and sends taps to a sub-category, an article or
 * search. onCreateView creates the view binding and onDestroyView clears it. onViewCreated then
 * sets up the app bar, the adapter and the observers in that order, and all three read the
 * binding. The view model's LiveData fill the list and switch the empty, network-error, offline
 * and watermark views. Every navigation call goes through KusKbRootCategoryFragmentDirections and
 * is wrapped in try/catch, so a failure is logged instead of crashing.
 */
package com.dranebex.ui.ui.kb.rootcategory

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbRootCategoryBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KbCategoryItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryItemView
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusKbRootCategoryFragment : Fragment() {

  /**
   * The factory lambda runs lazily on first access. That first access is in setupAppBar, during
   * onViewCreated, so requireContext() is already valid there. ownerProducer = { this } ties the
   * view model to this fragment and not to the activity.
   */
  private val viewModel by viewModels<KusKbRootCategoryViewModel>(
      ownerProducer = { this },
      factoryProducer = {
        KusKbViewModelFactory(
            DranebexCore.getInstance().kusKbProvider(),
            DranebexCore.getInstance().kusChatProvider(),
            KusUiServiceLocator.provideNetworkLiveData(requireContext()),
        )
      }
  )

  private var _binding: KusFragmentKbRootCategoryBinding? = null
  /**
   * The getter throws a NullPointerException outside the span from onCreateView to onDestroyView,
   * so only read it while the view exists.
   */
  private val binding get() = _binding!!

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToParent is false because the fragment manager adds the returned root to the container
    // itself.
    _binding = KusFragmentKbRootCategoryBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupAppBar()
    setupAdapter()
    setupObservers()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // This drops the view references when the view is destroyed but the fragment instance lives
    // on, for example on the back stack.
    _binding = null
  }

  override fun onResume() {
    super.onResume()
    // Make sure keyboard is not showing
    binding.root.hideKeyboard()
  }

  private fun setupAdapter() {
    val adapter = KusAdapter.createInstance(
        KusKbCategoryItemView(
            object : KbCategoryItemListener {
              // Each tap builds directions carrying the category id for the sub-category
              // destination.
              override fun onClick(category: KusKbCategory) {
                try {
                  val navigateToSubCategory =
                      KusKbRootCategoryFragmentDirections.actionFromCategoryToSubCategory(
                          category.id
                      )
                  findNavController().navigate(navigateToSubCategory)
                } catch (e: Exception) {
                  KusLog.kusLogError(
                      "Error while navigating to Sub category from category", e, true
                  )
                }
              }
            }
        ),
        KusKbArticleItemView(
            object : KbArticleItemListener {
              // This mirrors the category listener but passes the article id to the article
              // destination.
              override fun onClick(article: KusKbArticle) {
                try {
                  val navigateToArticle =
                      KusKbRootCategoryFragmentDirections.actionFromCategoryToArticle(
                          article.id
                      )
                  findNavController().navigate(navigateToArticle)
                } catch (e: Exception) {
                  KusLog.kusLogError("Error while navigating to Article from category", e, true)
                }
              }
            }
        )
    )
    binding.rvKbCategories.addItemDecoration(
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    )
    binding.rvKbCategories.adapter = adapter
    // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
    // recreated view registers a new one.
    viewModel.categories.observe(viewLifecycleOwner) {
      // Null or empty lists are skipped, so the adapter keeps whatever list it last showed.
      if (!it.isNullOrEmpty()) {
        adapter.submitList(it)
      }
    }
  }

  private fun setupObservers() {
    viewModel.noResult.observe(viewLifecycleOwner) {
      if (it) {
        binding.emptySearchView.root.show()
      } else {
        binding.emptySearchView.root.remove()
      }
    }
    viewModel.networkError.observe(viewLifecycleOwner) {
      if (it) {
        binding.noNetworkView.root.show()
      } else {
        binding.noNetworkView.root.remove()
      }
    }
    // offline banner observer
    viewModel.networkConnected.observe(viewLifecycleOwner) {
      if (it) {
        binding.offlineBanner.root.remove()
      } else {
        binding.offlineBanner.root.show()
      }
    }
    // There are two ways to refetch. A tryReconnect event refetches only when its value is true,
    // while the retry button below refetches unconditionally.
    viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver { retry: Boolean ->
      if (retry) {
        viewModel.fetchRootCategory()
      }
    })
    binding.noNetworkView.retryConversation.setOnClickListener {
      viewModel.fetchRootCategory()
    }
    viewModel.dranebexBranding.observe(viewLifecycleOwner) {
      if (it) {
        binding.dranebexWatermark.show()
      } else {
        binding.dranebexWatermark.remove()
      }
    }
  }

  private fun setupAppBar() {
    // Settings are read once here and not observed. If they are not loaded yet, null reaches the
    // avatar and title.
    val chatSettings = viewModel.chatSettings.getDataOrNull()
    // Set the app bar based on screen orientation
    when (resources.configuration.orientation) {
      // Portrait mode
      Configuration.ORIENTATION_PORTRAIT -> {
        // The toolbar properties are nullable because each exists only in the layout for one
        // orientation. Safe calls skip whichever is absent.
        binding.searchToolbar?.teamAvatar?.setAvatarView(
            chatSettings?.teamName, chatSettings?.teamIconUrl
        )
        binding.searchToolbar?.title?.text = chatSettings?.teamName
        binding.searchToolbar?.min?.setOnClickListener {
          requireActivity().finish()
        }
        binding.searchToolbar?.searchBar?.setOnClickListener {
          openSearch()
        }
        binding.searchToolbar?.searchButton?.setOnClickListener {
          openSearch()
        }
      }
      // Any other orientation
      else -> {
        binding.toolbar?.title = chatSettings?.teamName
        binding.toolbar?.setOnMenuItemClickListener {
          when (it.itemId) {
            R.id.close_chat -> {
              requireActivity().finish()
            }
            R.id.kb_search -> {
              openSearch()
            }
          }
          // Returning true consumes every menu click, including item IDs that match neither
          // branch.
          return@setOnMenuItemClickListener true
        }
      }
    }
  }

  /**
   * Search is reached from both the portrait search bar and button, and from the landscape menu
   * item.
   */
  private fun openSearch() {
    try {
      val navigateToSearch = KusKbRootCategoryFragmentDirections.actionFromCategoryToSearch()
      findNavController().navigate(navigateToSearch)
    } catch (e: Exception) {
      KusLog.kusLogError("Error while navigating to Search from category", e, true)
    }
  }
}
