/*
 * Binds the knowledge-base search layout to typed fields. inflate builds the view tree from the
 * layout resource, adds it to a parent if asked, and passes the root to bind. bind looks up each
 * required child by id and wraps the three included sub-layouts in their own bindings. All six
 * lookups must succeed before the constructor runs, so a half-filled binding is never built. The
 * first missing child instead makes bind throw a NullPointerException naming that id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

/**
 * Holds typed references to the views of kus_fragment_kb_search.
 */
public final class KusFragmentKbSearchBinding {
  /**
   * Reached only through getRoot; the cast in bind requires the layout's root to be a
   * LinearLayout, and any other root type throws ClassCastException there.
   */
  private final LinearLayout rootView;

  /**
   * Wraps the included view with id empty_search_view, so its children are reached through this
   * nested binding rather than by id.
   */
  public final KusViewEmptyKbBinding emptySearchView;

  public final KusViewNoNetworkBinding noNetworkView;

  public final KusViewOfflineBannerBinding offlineBanner;

  public final RecyclerView rvSearchArticles;

  public final SearchView searchBar;

  public final Toolbar toolbar;

  private KusFragmentKbSearchBinding(LinearLayout rootView, KusViewEmptyKbBinding emptySearchView,
      KusViewNoNetworkBinding noNetworkView, KusViewOfflineBannerBinding offlineBanner,
      RecyclerView rvSearchArticles, SearchView searchBar, Toolbar toolbar) {
    this.rootView = rootView;
    this.emptySearchView = emptySearchView;
    this.noNetworkView = noNetworkView;
    this.offlineBanner = offlineBanner;
    this.rvSearchArticles = rvSearchArticles;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not resolved against any container and nothing is
   * attached.
   */
  public static KusFragmentKbSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KusFragmentKbSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach, so attaching happens through addView below;
    // attachToParent true with a null parent throws at that call.
    View root = inflater.inflate(R.layout.kus_fragment_kb_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusFragmentKbSearchBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    // Each failed lookup breaks out of this labelled block straight to the throw; the return
    // inside is the only way out that yields a binding.
    missingId: {
      id = R.id.empty_search_view;
      View emptySearchView = rootView.findViewById(id);
      if (emptySearchView == null) {
        break missingId;
      }
      KusViewEmptyKbBinding binding_emptySearchView = KusViewEmptyKbBinding.bind(emptySearchView);

      id = R.id.no_network_view;
      View noNetworkView = rootView.findViewById(id);
      if (noNetworkView == null) {
        break missingId;
      }
      KusViewNoNetworkBinding binding_noNetworkView = KusViewNoNetworkBinding.bind(noNetworkView);

      id = R.id.offline_banner;
      View offlineBanner = rootView.findViewById(id);
      if (offlineBanner == null) {
        break missingId;
      }
      KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);

      id = R.id.rv_search_articles;
      RecyclerView rvSearchArticles = rootView.findViewById(id);
      if (rvSearchArticles == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchView searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new KusFragmentKbSearchBinding((LinearLayout) rootView, binding_emptySearchView,
          binding_noNetworkView, binding_offlineBanner, rvSearchArticles, searchBar, toolbar);
    }
    // getResourceName turns the int id back into its package:type/name form, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
