/*
 * Maps the article survey layout onto typed fields for its titles, rating buttons,
 * suggested-reason container, feedback input, confirmation text and submit button. Callers either
 * call inflate, which builds the tree and passes its root to bind, or call bind on a tree they
 * already hold. bind resolves all eleven child views in a fixed order and throws on the first one
 * it cannot find. The root must be a LinearLayout, because bind casts it before the constructor
 * stores it.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dranebex.ui.R;

public final class KusViewArticleSurveyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmationText;

  /**
   * The text-input wrapper. The editable field inside it is held separately in feedback, and each
   * of the two is looked up by its own ID.
   */
  @NonNull
  public final TextInputLayout etTypeMessage;

  @NonNull
  public final TextInputEditText feedback;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ConstraintLayout ratingContainer;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView suggestedReasonTitle;

  /**
   * Only the container itself is bound. Any views inside it are not fields of this binding and
   * must be reached through this view.
   */
  @NonNull
  public final LinearLayout suggestedReasonsContainer;

  @NonNull
  public final TextView surveyTitle;

  @NonNull
  public final TextView writtenFeedbackTitle;

  private KusViewArticleSurveyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmationText, @NonNull TextInputLayout etTypeMessage,
      @NonNull TextInputEditText feedback, @NonNull Button negativeButton,
      @NonNull Button positiveButton, @NonNull ConstraintLayout ratingContainer,
      @NonNull Button submitButton, @NonNull TextView suggestedReasonTitle,
      @NonNull LinearLayout suggestedReasonsContainer, @NonNull TextView surveyTitle,
      @NonNull TextView writtenFeedbackTitle) {
    this.rootView = rootView;
    this.confirmationText = confirmationText;
    this.etTypeMessage = etTypeMessage;
    this.feedback = feedback;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.ratingContainer = ratingContainer;
    this.submitButton = submitButton;
    this.suggestedReasonTitle = suggestedReasonTitle;
    this.suggestedReasonsContainer = suggestedReasonsContainer;
    this.surveyTitle = surveyTitle;
    this.writtenFeedbackTitle = writtenFeedbackTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusViewArticleSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from. The root's own layout_
    // attributes therefore take no effect until the view is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusViewArticleSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the survey root for bind. The manual
    // addView then attaches it only on request, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.kus_view_article_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusViewArticleSurveyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below and stop at the first missing view. For example, a layout
    // lacking both submitButton and surveyTitle reports only submitButton, because that one is
    // checked first.
    missingId: {
      id = R.id.confirmationText;
      TextView confirmationText = rootView.findViewById(id);
      if (confirmationText == null) {
        break missingId;
      }

      id = R.id.etTypeMessage;
      TextInputLayout etTypeMessage = rootView.findViewById(id);
      if (etTypeMessage == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextInputEditText feedback = rootView.findViewById(id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.ratingContainer;
      ConstraintLayout ratingContainer = rootView.findViewById(id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.suggestedReasonTitle;
      TextView suggestedReasonTitle = rootView.findViewById(id);
      if (suggestedReasonTitle == null) {
        break missingId;
      }

      // This ID is snake_case while the others here are camelCase. Searching the layout for the
      // field name suggestedReasonsContainer will therefore not find it.
      id = R.id.suggested_reasons_container;
      LinearLayout suggestedReasonsContainer = rootView.findViewById(id);
      if (suggestedReasonsContainer == null) {
        break missingId;
      }

      id = R.id.surveyTitle;
      TextView surveyTitle = rootView.findViewById(id);
      if (surveyTitle == null) {
        break missingId;
      }

      id = R.id.writtenFeedbackTitle;
      TextView writtenFeedbackTitle = rootView.findViewById(id);
      if (writtenFeedbackTitle == null) {
        break missingId;
      }

      return new KusViewArticleSurveyBinding((LinearLayout) rootView, confirmationText, etTypeMessage,
          feedback, negativeButton, positiveButton, ratingContainer, submitButton,
          suggestedReasonTitle, suggestedReasonsContainer, surveyTitle, writtenFeedbackTitle);
    }
    // id still holds the ID of the lookup that failed, so the message names that view rather than
    // the whole layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
