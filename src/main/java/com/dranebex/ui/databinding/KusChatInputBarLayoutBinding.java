/*
 * Binds the kus_chat_input_bar_layout layout, a LinearLayout holding a send button container, a
 * text field, an attachment image and a RecyclerView, to final fields. Both inflate overloads end
 * in bind, which resolves the four children in order and calls the private constructor only when
 * all are non-null. A missing child stops the lookups and throws NullPointerException with that
 * child's resource name.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.ui.R;

public final class KusChatInputBarLayoutBinding {
  private final LinearLayout rootView;

  public final FrameLayout btnSendMessage;

  public final EditText etTypeMessage;

  public final ImageView ivAttachment;

  public final RecyclerView rvThumbnailAttachment;

  private KusChatInputBarLayoutBinding(LinearLayout rootView, FrameLayout btnSendMessage,
      EditText etTypeMessage, ImageView ivAttachment, RecyclerView rvThumbnailAttachment) {
    this.rootView = rootView;
    this.btnSendMessage = btnSendMessage;
    this.etTypeMessage = etTypeMessage;
    this.ivAttachment = ivAttachment;
    this.rvThumbnailAttachment = rvThumbnailAttachment;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static KusChatInputBarLayoutBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving placement to the caller through
    // getRoot.
    return inflate(inflater, null, false);
  }

  public static KusChatInputBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned root is this layout's own, then attached only when asked;
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.kus_chat_input_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusChatInputBarLayoutBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.btnSendMessage;
      // btnSendMessage is found as a FrameLayout, so the field's type follows the layout's view
      // type and not a Button.
      FrameLayout btnSendMessage = rootView.findViewById(id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.etTypeMessage;
      EditText etTypeMessage = rootView.findViewById(id);
      if (etTypeMessage == null) {
        break missingId;
      }

      id = R.id.ivAttachment;
      ImageView ivAttachment = rootView.findViewById(id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.rvThumbnailAttachment;
      RecyclerView rvThumbnailAttachment = rootView.findViewById(id);
      if (rvThumbnailAttachment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a LinearLayout.
      return new KusChatInputBarLayoutBinding((LinearLayout) rootView, btnSendMessage, etTypeMessage,
          ivAttachment, rvThumbnailAttachment);
    }
    // For example, if btnSendMessage and etTypeMessage are found but ivAttachment is not, id still
    // holds R.id.ivAttachment and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
