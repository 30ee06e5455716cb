/*
 * Binds the kus_appbar_kb layout, a KusCollapsibleToolbar holding search controls, an avatar and
 * text, to typed final fields. Inflating creates the tree and passes it to bind, which checks each
 * required child before calling the private constructor, so a returned binding never holds a null
 * view. A missing child stops the lookups and throws NullPointerException naming that child's id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusCollapsibleToolbar;

public final class KusAppbarKbBinding {
  private final KusCollapsibleToolbar rootView;

  public final ImageView min;

  public final KusCollapsibleToolbar motionLayout;

  public final LinearLayout searchBar;

  public final ImageView searchButton;

  public final KusAvatarView teamAvatar;

  public final TextView title;

  private KusAppbarKbBinding(KusCollapsibleToolbar rootView, ImageView min,
      KusCollapsibleToolbar motionLayout, LinearLayout searchBar, ImageView searchButton,
      KusAvatarView teamAvatar, TextView title) {
    this.rootView = rootView;
    this.min = min;
    this.motionLayout = motionLayout;
    this.searchBar = searchBar;
    this.searchButton = searchButton;
    this.teamAvatar = teamAvatar;
    this.title = title;
  }

  public KusCollapsibleToolbar getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree with no parent; the caller has to add getRoot to a container itself.
   */
  public static KusAppbarKbBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KusAppbarKbBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is true, so bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.kus_appbar_kb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusAppbarKbBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.min;
      ImageView min = rootView.findViewById(id);
      if (min == null) {
        break missingId;
      }

      // The root doubles as motionLayout; once min is found, this cast throws ClassCastException
      // if the root is any other view type.
      KusCollapsibleToolbar motionLayout = (KusCollapsibleToolbar) rootView;

      id = R.id.search_bar;
      LinearLayout searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.teamAvatar;
      KusAvatarView teamAvatar = rootView.findViewById(id);
      if (teamAvatar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new KusAppbarKbBinding((KusCollapsibleToolbar) rootView, min, motionLayout, searchBar,
          searchButton, teamAvatar, title);
    }
    // findViewById searches the root and all its descendants, so a break means no view in the tree
    // carries that id; only the first such id in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
