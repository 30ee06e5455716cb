/*
 * Binds the avatar layout's two children, an image view and an initials text view, to typed fields
 * under a ConstraintLayout root. inflate builds the tree and delegates to bind. bind finds both
 * children, throws if either is absent and otherwise wraps them together with the cast root.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusViewAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final TextView tvAvatarInitials;

  private KusViewAvatarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAvatar,
      @NonNull TextView tvAvatarInitials) {
    this.rootView = rootView;
    this.imgAvatar = imgAvatar;
    this.tvAvatarInitials = tvAvatarInitials;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusViewAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusViewAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kus_view_avatar, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusViewAvatarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the thrown message names whichever of img_avatar or
    // tv_avatar_initials was not found. img_avatar is checked first, so if both are missing, only
    // it is reported.
    missingId: {
      id = R.id.img_avatar;
      ImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.tv_avatar_initials;
      TextView tvAvatarInitials = rootView.findViewById(id);
      if (tvAvatarInitials == null) {
        break missingId;
      }

      return new KusViewAvatarBinding((ConstraintLayout) rootView, imgAvatar, tvAvatarInitials);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
