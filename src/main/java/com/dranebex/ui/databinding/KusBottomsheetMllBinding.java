/*
 * Binds the kus_bottomsheet_mll layout, a LinearLayout with two images, a RecyclerView and a
 * title, to typed final fields. The inflate overloads only build the tree and pass it to bind.
 * bind looks up the four children in order, and the first one not found ends the lookups and is
 * reported by its resource name; otherwise the private constructor stores them all.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

public final class KusBottomsheetMllBinding {
  private final LinearLayout rootView;

  public final ImageView back;

  public final ImageView close;

  public final RecyclerView rvMll;

  public final TextView title;

  private KusBottomsheetMllBinding(LinearLayout rootView, ImageView back, ImageView close,
      RecyclerView rvMll, TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.rvMll = rvMll;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static KusBottomsheetMllBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container-specific layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  public static KusBottomsheetMllBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment happens by hand after inflation so bind gets this layout's root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.kus_bottomsheet_mll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusBottomsheetMllBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.rv_mll;
      RecyclerView rvMll = rootView.findViewById(id);
      if (rvMll == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new KusBottomsheetMllBinding((LinearLayout) rootView, back, close, rvMll, title);
    }
    // getResourceName turns the numeric id still held in id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
