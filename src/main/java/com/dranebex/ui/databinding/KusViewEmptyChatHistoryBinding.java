/*
 * Binds the create-conversation button and the offline image of the empty-history layout, under a
 * LinearLayout root. inflate builds the tree and attaches it to the parent only when asked, then
 * bind resolves both children in order. On failure bind throws a NullPointerException naming the
 * first child it could not find.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusViewEmptyChatHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCreateConversation;

  @NonNull
  public final ImageView offlineImage;

  private KusViewEmptyChatHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCreateConversation, @NonNull ImageView offlineImage) {
    this.rootView = rootView;
    this.btnCreateConversation = btnCreateConversation;
    this.offlineImage = offlineImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusViewEmptyChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusViewEmptyChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return this layout's root rather than the
    // parent, and bind requires that root.
    View root = inflater.inflate(R.layout.kus_view_empty_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusViewEmptyChatHistoryBinding bind(@NonNull View rootView) {
    int id;
    // If both views are missing, the message names btn_create_conversation only. That lookup comes
    // first and breaks out of the block before offline_image is tried.
    missingId: {
      id = R.id.btn_create_conversation;
      Button btnCreateConversation = rootView.findViewById(id);
      if (btnCreateConversation == null) {
        break missingId;
      }

      id = R.id.offline_image;
      ImageView offlineImage = rootView.findViewById(id);
      if (offlineImage == null) {
        break missingId;
      }

      return new KusViewEmptyChatHistoryBinding((LinearLayout) rootView, btnCreateConversation,
          offlineImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
