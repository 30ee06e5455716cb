/*
 * Gives typed access to the views of the kus_activity_main layout, a bottom navigation bar and a
 * fragment container under a CoordinatorLayout root. Either inflate overload builds the view tree
 * and passes it to bind, or a caller hands an existing tree to bind directly. Both routes end in
 * the same null checks before the private constructor, so any instance holds non-null views.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dranebex.ui.R;

public final class KusActivityMainBinding {
  private final CoordinatorLayout rootView;

  public final BottomNavigationView kusBottomNavigationView;

  public final FragmentContainerView navHostFragmentContainer;

  private KusActivityMainBinding(CoordinatorLayout rootView,
      BottomNavigationView kusBottomNavigationView, FragmentContainerView navHostFragmentContainer) {
    this.rootView = rootView;
    this.kusBottomNavigationView = kusBottomNavigationView;
    this.navHostFragmentContainer = navHostFragmentContainer;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static KusActivityMainBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  public static KusActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done separately below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.kus_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusActivityMainBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.kus_bottom_navigation_view;
      BottomNavigationView kusBottomNavigationView = rootView.findViewById(id);
      if (kusBottomNavigationView == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_container;
      FragmentContainerView navHostFragmentContainer = rootView.findViewById(id);
      if (navHostFragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a CoordinatorLayout.
      return new KusActivityMainBinding((CoordinatorLayout) rootView, kusBottomNavigationView,
          navHostFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
