/*
 * Wraps only the LinearLayout root of the offline banner layout. No child views are looked up, so
 * bind just checks the root for null and casts it, and inflate builds the tree before calling
 * bind.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusViewOfflineBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private KusViewOfflineBannerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusViewOfflineBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusViewOfflineBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kus_view_offline_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusViewOfflineBannerBinding bind(@NonNull View rootView) {
    // With no lookups that could fail, a null root would pass through the cast unchanged and be
    // stored. This check is what rejects it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new KusViewOfflineBannerBinding((LinearLayout) rootView);
  }
}
