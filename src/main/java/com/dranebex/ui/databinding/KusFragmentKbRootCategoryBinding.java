/*
 * Binds the inflated kus_fragment_kb_root_category layout. inflate builds the view tree, and bind
 * looks up each view by id, wraps included layouts in their own bindings and hands everything to
 * the private constructor. A required view must exist or bind throws naming its id, while
 * searchToolbar and toolbar may be absent.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

/**
 * Holds typed references to the views of kus_fragment_kb_root_category. The portrait layout has
 * the searchToolbar app bar and the other orientation the plain toolbar, so each is null in the
 * other's layout.
 */
public final class KusFragmentKbRootCategoryBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts it to LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView dranebexWatermark;

  public final KusViewEmptyKbBinding emptySearchView;

  public final KusViewNoNetworkBinding noNetworkView;

  public final KusViewOfflineBannerBinding offlineBanner;

  public final RecyclerView rvKbCategories;

  @Nullable
  public final KusAppbarKbBinding searchToolbar;

  @Nullable
  public final Toolbar toolbar;

  private KusFragmentKbRootCategoryBinding(LinearLayout rootView, TextView dranebexWatermark,
      KusViewEmptyKbBinding emptySearchView, KusViewNoNetworkBinding noNetworkView,
      KusViewOfflineBannerBinding offlineBanner, RecyclerView rvKbCategories,
      @Nullable KusAppbarKbBinding searchToolbar, @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.dranebexWatermark = dranebexWatermark;
    this.emptySearchView = emptySearchView;
    this.noNetworkView = noNetworkView;
    this.offlineBanner = offlineBanner;
    this.rvKbCategories = rvKbCategories;
    this.searchToolbar = searchToolbar;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets default layout params and stays unattached.
   */
  public static KusFragmentKbRootCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null.
   */
  public static KusFragmentKbRootCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params; the
    // view is added explicitly below.
    View root = inflater.inflate(R.layout.kus_fragment_kb_root_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusFragmentKbRootCategoryBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    // A required view that findViewById cannot find breaks out of this block with id still holding
    // its id, which skips the return and reaches the throw.
    missingId: {
      id = R.id.dranebex_watermark;
      TextView dranebexWatermark = rootView.findViewById(id);
      if (dranebexWatermark == null) {
        break missingId;
      }

      id = R.id.empty_search_view;
      View emptySearchView = rootView.findViewById(id);
      if (emptySearchView == null) {
        break missingId;
      }
      // Each included layout gets its own binding class, built from the included root view.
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

      id = R.id.rv_kb_categories;
      RecyclerView rvKbCategories = rootView.findViewById(id);
      if (rvKbCategories == null) {
        break missingId;
      }

      // Present in one orientation's layout only, so a missing one is not an error.
      View searchToolbar = rootView.findViewById(R.id.search_toolbar);
      KusAppbarKbBinding binding_searchToolbar = searchToolbar == null ? null : KusAppbarKbBinding.bind(searchToolbar);
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);

      // The cast requires the layout's root to be a LinearLayout; another type throws
      // ClassCastException.
      return new KusFragmentKbRootCategoryBinding((LinearLayout) rootView, dranebexWatermark,
          binding_emptySearchView, binding_noNetworkView, binding_offlineBanner, rvKbCategories,
          binding_searchToolbar, toolbar);
    }
    // getResourceName gives the full package:type/name form of the id, so the message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
