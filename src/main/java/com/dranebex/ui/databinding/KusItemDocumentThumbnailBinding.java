/*
 * Binds the document thumbnail layout, whose RelativeLayout root contains a ConstraintLayout, two
 * ImageViews and two TextViews. inflate builds the tree and calls bind, which finds those five by
 * id and throws naming the first one missing. The root itself is stored twice, as rootView and as
 * rlInputBarDocumentView.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusItemDocumentThumbnailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clInputBarDocumentView;

  @NonNull
  public final ImageView ivDocumentType;

  @NonNull
  public final ImageView ivRemoveDocument;

  /**
   * This is the same object as the root returned by getRoot; bind assigns it without a lookup, so
   * it can never be reported missing.
   */
  @NonNull
  public final RelativeLayout rlInputBarDocumentView;

  @NonNull
  public final TextView tvDocumentName;

  @NonNull
  public final TextView tvDocumentSize;

  private KusItemDocumentThumbnailBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clInputBarDocumentView, @NonNull ImageView ivDocumentType,
      @NonNull ImageView ivRemoveDocument, @NonNull RelativeLayout rlInputBarDocumentView,
      @NonNull TextView tvDocumentName, @NonNull TextView tvDocumentSize) {
    this.rootView = rootView;
    this.clInputBarDocumentView = clInputBarDocumentView;
    this.ivDocumentType = ivDocumentType;
    this.ivRemoveDocument = ivRemoveDocument;
    this.rlInputBarDocumentView = rlInputBarDocumentView;
    this.tvDocumentName = tvDocumentName;
    this.tvDocumentSize = tvDocumentSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemDocumentThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusItemDocumentThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the thumbnail root itself; attachToParent set to
    // true then relies on a non-null parent for addView.
    View root = inflater.inflate(R.layout.kus_item_document_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemDocumentThumbnailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: clInputBarDocumentView
      // is checked first and tvDocumentSize last.
      id = R.id.clInputBarDocumentView;
      ConstraintLayout clInputBarDocumentView = rootView.findViewById(id);
      if (clInputBarDocumentView == null) {
        break missingId;
      }

      id = R.id.ivDocumentType;
      ImageView ivDocumentType = rootView.findViewById(id);
      if (ivDocumentType == null) {
        break missingId;
      }

      id = R.id.ivRemoveDocument;
      ImageView ivRemoveDocument = rootView.findViewById(id);
      if (ivRemoveDocument == null) {
        break missingId;
      }

      // The root serves as this view, so there is no id lookup or null check here; a root that is
      // not a RelativeLayout fails this cast before the name and size lookups run.
      RelativeLayout rlInputBarDocumentView = (RelativeLayout) rootView;

      id = R.id.tvDocumentName;
      TextView tvDocumentName = rootView.findViewById(id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.tvDocumentSize;
      TextView tvDocumentSize = rootView.findViewById(id);
      if (tvDocumentSize == null) {
        break missingId;
      }

      return new KusItemDocumentThumbnailBinding((RelativeLayout) rootView,
          clInputBarDocumentView, ivDocumentType, ivRemoveDocument, rlInputBarDocumentView,
          tvDocumentName, tvDocumentSize);
    }
    // Turns the numeric id into its full resource name, for example one ending in
    // id/tvDocumentName, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
