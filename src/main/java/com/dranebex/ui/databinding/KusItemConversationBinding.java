/*
 * Binds the conversation row layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which finds five child views by id and keeps them with the root. Callers read the
 * public fields to fill in avatar, title, message, timestamp and unread count. A layout lacking
 * any of those ids makes bind throw instead of returning a partial binding.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusUnreadCountView;

public final class KusItemConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KusAvatarView conversationAvatarView;

  @NonNull
  public final TextView tvConversationMessage;

  @NonNull
  public final TextView tvConversationTitle;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final KusUnreadCountView unreadCountBubble;

  private KusItemConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull KusAvatarView conversationAvatarView, @NonNull TextView tvConversationMessage,
      @NonNull TextView tvConversationTitle, @NonNull TextView tvTimestamp,
      @NonNull KusUnreadCountView unreadCountBubble) {
    this.rootView = rootView;
    this.conversationAvatarView = conversationAvatarView;
    this.tvConversationMessage = tvConversationMessage;
    this.tvConversationTitle = tvConversationTitle;
    this.tvTimestamp = tvTimestamp;
    this.unreadCountBubble = unreadCountBubble;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, since attaching would make the inflater return the parent instead
    // of the row. Passing the parent still gives the root layout params that fit it, and
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.kus_item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemConversationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // Lookups run in field order, so if several ids are missing only the first one checked is
    // reported.
    missingId: {
      id = R.id.conversation_avatar_view;
      KusAvatarView conversationAvatarView = rootView.findViewById(id);
      if (conversationAvatarView == null) {
        break missingId;
      }

      id = R.id.tv_conversation_message;
      TextView tvConversationMessage = rootView.findViewById(id);
      if (tvConversationMessage == null) {
        break missingId;
      }

      id = R.id.tv_conversation_title;
      TextView tvConversationTitle = rootView.findViewById(id);
      if (tvConversationTitle == null) {
        break missingId;
      }

      id = R.id.tv_timestamp;
      TextView tvTimestamp = rootView.findViewById(id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.unread_count_bubble;
      KusUnreadCountView unreadCountBubble = rootView.findViewById(id);
      if (unreadCountBubble == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails this cast with a
      // ClassCastException.
      return new KusItemConversationBinding((ConstraintLayout) rootView, conversationAvatarView,
          tvConversationMessage, tvConversationTitle, tvTimestamp, unreadCountBubble);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full name, such as
    // one ending in id/tv_timestamp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
