/*
 * Binds the kus_fragment_chat layout, a ConstraintLayout root, to typed fields for its list, input
 * view, app bar, swipe refresh, buttons and images. Two entries are included layouts: their root
 * views are found like any other child and then handed to the nested binding classes, whose
 * objects are stored instead of the raw views. bind performs eleven lookups in a fixed order and
 * stops at the first miss, throwing NullPointerException with that id's resource name. Only a tree
 * that passes every lookup reaches the private constructor.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dranebex.ui.R;
import com.dranebex.ui.ui.chat.input.KusChatInputView;

public final class KusFragmentChatBinding {
  private final ConstraintLayout rootView;

  public final Barrier barrier;

  public final Button btnNewConversation;

  /**
   * Holds the nested binding for the included app bar, so its inner views are reached through this
   * object rather than as fields here.
   */
  public final KusAppbarChatBinding chatAppBar;

  public final SwipeRefreshLayout chatSwiperefresh;

  public final KusChatInputView inputView;

  public final AppBarLayout kusChatAppBarLayout;

  public final AppCompatImageView dranebexWatermark;

  public final FrameLayout newConversationBtnLayout;

  /**
   * Nested binding for the included offline banner; its inner views are reached through it.
   */
  public final KusViewOfflineBannerBinding offlineBanner;

  public final ImageView offlineImage;

  public final RecyclerView rvChat;

  private KusFragmentChatBinding(ConstraintLayout rootView, Barrier barrier,
      Button btnNewConversation, KusAppbarChatBinding chatAppBar,
      SwipeRefreshLayout chatSwiperefresh, KusChatInputView inputView,
      AppBarLayout kusChatAppBarLayout, AppCompatImageView dranebexWatermark,
      FrameLayout newConversationBtnLayout, KusViewOfflineBannerBinding offlineBanner,
      ImageView offlineImage, RecyclerView rvChat) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnNewConversation = btnNewConversation;
    this.chatAppBar = chatAppBar;
    this.chatSwiperefresh = chatSwiperefresh;
    this.inputView = inputView;
    this.kusChatAppBarLayout = kusChatAppBarLayout;
    this.dranebexWatermark = dranebexWatermark;
    this.newConversationBtnLayout = newConversationBtnLayout;
    this.offlineBanner = offlineBanner;
    this.offlineImage = offlineImage;
    this.rvChat = rvChat;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static KusFragmentChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KusFragmentChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so bind sees this layout's root; addView attaches it only when asked and
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.kus_fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusFragmentChatBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_new_conversation;
      Button btnNewConversation = rootView.findViewById(id);
      if (btnNewConversation == null) {
        break missingId;
      }

      id = R.id.chat_app_bar;
      // Looked up as a plain View because only the included layout's root is needed; its typed
      // children come from the nested bind.
      View chatAppBar = rootView.findViewById(id);
      if (chatAppBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null; any exception it
      // throws passes straight out of this bind.
      KusAppbarChatBinding binding_chatAppBar = KusAppbarChatBinding.bind(chatAppBar);

      id = R.id.chat_swiperefresh;
      SwipeRefreshLayout chatSwiperefresh = rootView.findViewById(id);
      if (chatSwiperefresh == null) {
        break missingId;
      }

      id = R.id.input_view;
      KusChatInputView inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.kus_chat_app_bar_layout;
      AppBarLayout kusChatAppBarLayout = rootView.findViewById(id);
      if (kusChatAppBarLayout == null) {
        break missingId;
      }

      id = R.id.dranebex_watermark;
      AppCompatImageView dranebexWatermark = rootView.findViewById(id);
      if (dranebexWatermark == null) {
        break missingId;
      }

      id = R.id.new_conversation_btn_layout;
      FrameLayout newConversationBtnLayout = rootView.findViewById(id);
      if (newConversationBtnLayout == null) {
        break missingId;
      }

      id = R.id.offline_banner;
      // Same pattern as chat_app_bar: find the included root, check it, then wrap it in its own
      // binding.
      View offlineBanner = rootView.findViewById(id);
      if (offlineBanner == null) {
        break missingId;
      }
      KusViewOfflineBannerBinding binding_offlineBanner = KusViewOfflineBannerBinding.bind(offlineBanner);

      id = R.id.offline_image;
      ImageView offlineImage = rootView.findViewById(id);
      if (offlineImage == null) {
        break missingId;
      }

      id = R.id.rv_chat;
      RecyclerView rvChat = rootView.findViewById(id);
      if (rvChat == null) {
        break missingId;
      }

      // The two nested bindings fill their slots in place of the raw views found for them; the
      // root cast throws ClassCastException if the root is not a ConstraintLayout.
      return new KusFragmentChatBinding((ConstraintLayout) rootView, barrier, btnNewConversation,
          binding_chatAppBar, chatSwiperefresh, inputView, kusChatAppBarLayout, dranebexWatermark,
          newConversationBtnLayout, binding_offlineBanner, offlineImage, rvChat);
    }
    // For example, if the first six lookups succeed but the watermark view is missing, id still
    // holds R.id.dranebex_watermark and that name is put in the message; views later in the order
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
