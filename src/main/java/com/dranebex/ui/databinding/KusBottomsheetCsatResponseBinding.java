/*
 * Binds the kus_bottomsheet_csat_response layout, a ConstraintLayout root holding two images, a
 * Guideline and a RecyclerView. bind searches for the four children in order and builds the
 * binding only when every one is found. The root itself is exposed twice, through getRoot and as
 * chatSatisfactionFeedbackBottomsheet. A missing child throws NullPointerException naming its
 * resource id.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

public final class KusBottomsheetCsatResponseBinding {
  private final ConstraintLayout rootView;

  public final ImageView cancel;

  public final ConstraintLayout chatSatisfactionFeedbackBottomsheet;

  public final Guideline guideHeaderHeight;

  public final RecyclerView rvQuestions;

  public final ImageView submit;

  private KusBottomsheetCsatResponseBinding(ConstraintLayout rootView, ImageView cancel,
      ConstraintLayout chatSatisfactionFeedbackBottomsheet, Guideline guideHeaderHeight,
      RecyclerView rvQuestions, ImageView submit) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.chatSatisfactionFeedbackBottomsheet = chatSatisfactionFeedbackBottomsheet;
    this.guideHeaderHeight = guideHeaderHeight;
    this.rvQuestions = rvQuestions;
    this.submit = submit;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KusBottomsheetCsatResponseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KusBottomsheetCsatResponseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned root is this layout's and not the parent; addView attaches
    // it only when asked and needs a non-null parent then.
    View root = inflater.inflate(R.layout.kus_bottomsheet_csat_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusBottomsheetCsatResponseBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it has no null check and its id is never the one
      // reported.
      ConstraintLayout chatSatisfactionFeedbackBottomsheet = (ConstraintLayout) rootView;

      id = R.id.guide_header_height;
      // Guideline is a View subclass, so findViewById finds it like any other child.
      Guideline guideHeaderHeight = rootView.findViewById(id);
      if (guideHeaderHeight == null) {
        break missingId;
      }

      id = R.id.rv_questions;
      RecyclerView rvQuestions = rootView.findViewById(id);
      if (rvQuestions == null) {
        break missingId;
      }

      id = R.id.submit;
      ImageView submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      // The same root object fills both the rootView and chatSatisfactionFeedbackBottomsheet
      // slots.
      return new KusBottomsheetCsatResponseBinding((ConstraintLayout) rootView, cancel,
          chatSatisfactionFeedbackBottomsheet, guideHeaderHeight, rvQuestions, submit);
    }
    // For example, if cancel and the guideline are found but rv_questions is not, id holds
    // R.id.rv_questions and that name ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
