/*
 * Binds the kus_bottomsheet_csat_confirmation layout, a ConstraintLayout with a button, an image
 * and a text view, to final fields. bind resolves the three children in turn and builds the
 * binding only when all are present; otherwise it throws naming the first absent id. The inflate
 * overloads only produce a tree and delegate to bind.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranebex.ui.R;

public final class KusBottomsheetCsatConfirmationBinding {
  private final ConstraintLayout rootView;

  public final Button doneButton;

  public final ImageView successCheck;

  public final TextView thanksText;

  private KusBottomsheetCsatConfirmationBinding(ConstraintLayout rootView, Button doneButton,
      ImageView successCheck, TextView thanksText) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.successCheck = successCheck;
    this.thanksText = thanksText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KusBottomsheetCsatConfirmationBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params come from nothing but
    // the layout itself.
    return inflate(inflater, null, false);
  }

  public static KusBottomsheetCsatConfirmationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is true, so bind
    // always sees the layout's own root rather than the parent; a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.kus_bottomsheet_csat_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusBottomsheetCsatConfirmationBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.done_button;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.success_check;
      ImageView successCheck = rootView.findViewById(id);
      if (successCheck == null) {
        break missingId;
      }

      id = R.id.thanks_text;
      TextView thanksText = rootView.findViewById(id);
      if (thanksText == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if the tree has a different root
      // type.
      return new KusBottomsheetCsatConfirmationBinding((ConstraintLayout) rootView, doneButton,
          successCheck, thanksText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
