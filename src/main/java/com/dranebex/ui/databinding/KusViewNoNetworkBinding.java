/*
 * Exposes the error title, error description and retry button of the no-network layout as fields
 * on a LinearLayout root. inflate builds the tree, attaching it only when asked. bind resolves the
 * three children in order and throws on the first one missing.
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
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusViewNoNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorDescription;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final Button retryConversation;

  private KusViewNoNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorDescription, @NonNull TextView errorTitle,
      @NonNull Button retryConversation) {
    this.rootView = rootView;
    this.errorDescription = errorDescription;
    this.errorTitle = errorTitle;
    this.retryConversation = retryConversation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusViewNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusViewNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root for bind. Any attaching is done
    // by the addView below.
    View root = inflater.inflate(R.layout.kus_view_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusViewNoNetworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_description;
      TextView errorDescription = rootView.findViewById(id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = rootView.findViewById(id);
      if (errorTitle == null) {
        break missingId;
      }

      // retry_conversation is checked last, so an exception naming it means both text views were
      // found.
      id = R.id.retry_conversation;
      Button retryConversation = rootView.findViewById(id);
      if (retryConversation == null) {
        break missingId;
      }

      // errorDescription and errorTitle are both TextView, so a swapped argument order compiles
      // silently. The constructor expects description before title.
      return new KusViewNoNetworkBinding((LinearLayout) rootView, errorDescription, errorTitle,
          retryConversation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
