/*
 * Binds a free-text question layout: a LinearLayout root holding a prompt, a TextInputLayout and a
 * TextInputEditText. inflate builds the tree and calls bind, which resolves the three views in the
 * order etTypeMessage, feedback, prompt and throws naming the first id it cannot find.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dranebex.ui.R;

public final class KusItemCsatTextQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout etTypeMessage;

  @NonNull
  public final TextInputEditText feedback;

  @NonNull
  public final TextView prompt;

  private KusItemCsatTextQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout etTypeMessage, @NonNull TextInputEditText feedback,
      @NonNull TextView prompt) {
    this.rootView = rootView;
    this.etTypeMessage = etTypeMessage;
    this.feedback = feedback;
    this.prompt = prompt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemCsatTextQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusItemCsatTextQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView instead of the inflater, so the returned view is the question
    // root that bind expects.
    View root = inflater.inflate(R.layout.kus_item_csat_text_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemCsatTextQuestionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // Because lookups go in this order, a layout missing both feedback and prompt reports
    // feedback.
    missingId: {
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

      id = R.id.prompt;
      TextView prompt = rootView.findViewById(id);
      if (prompt == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new KusItemCsatTextQuestionBinding((LinearLayout) rootView, etTypeMessage, feedback,
          prompt);
    }
    // This is reached only by a break; the message carries the full resource name of the id, for
    // example one ending in id/feedback.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
