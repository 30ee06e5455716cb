/*
 * Binds a radio question layout: a LinearLayout root with a prompt TextView and a RadioGroup. bind
 * looks up prompt first and radioGroup second, and throws a NullPointerException naming whichever
 * is missing first. inflate always ends in bind.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusItemCsatRadioQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prompt;

  /**
   * This view is looked up by the camel-case id radioGroup, unlike snake-case ids such as
   * rv_options, so renaming it in the layout means changing the lookup below.
   */
  @NonNull
  public final RadioGroup radioGroup;

  private KusItemCsatRadioQuestionBinding(@NonNull LinearLayout rootView, @NonNull TextView prompt,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.prompt = prompt;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemCsatRadioQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from one and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusItemCsatRadioQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards makes the inflater return the question root
    // rather than the parent.
    View root = inflater.inflate(R.layout.kus_item_csat_radio_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemCsatRadioQuestionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.prompt;
      TextView prompt = rootView.findViewById(id);
      if (prompt == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      // Any root other than a LinearLayout fails here with a ClassCastException.
      return new KusItemCsatRadioQuestionBinding((LinearLayout) rootView, prompt, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
