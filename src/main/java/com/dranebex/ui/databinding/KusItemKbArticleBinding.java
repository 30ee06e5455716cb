/*
 * Binds the kb article row layout: a ConstraintLayout root with an icon, a chevron icon, title and
 * description texts, and two Guidelines. inflate builds the tree and calls bind, which looks up
 * all six views by id in field order and throws naming the first missing one.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dranebex.ui.R;

public final class KusItemKbArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView chevronIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * A Guideline draws nothing; holding it lets code reposition it, for example through
   * setGuidelineBegin or setGuidelinePercent.
   */
  @NonNull
  public final Guideline kbEndGuideline;

  @NonNull
  public final Guideline kbStartGuideline;

  @NonNull
  public final TextView title;

  private KusItemKbArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView chevronIcon, @NonNull TextView description,
      @NonNull AppCompatImageView icon, @NonNull Guideline kbEndGuideline,
      @NonNull Guideline kbStartGuideline, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevronIcon = chevronIcon;
    this.description = description;
    this.icon = icon;
    this.kbEndGuideline = kbEndGuideline;
    this.kbStartGuideline = kbStartGuideline;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KusItemKbArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KusItemKbArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Nothing is attached during inflation, so the returned view is the row root and not the
    // parent; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.kus_item_kb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KusItemKbArticleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // A layout missing several ids reports chevron_icon before description, icon, the guidelines
    // and title.
    missingId: {
      id = R.id.chevron_icon;
      AppCompatImageView chevronIcon = rootView.findViewById(id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The guidelines are required just like the visible views, so a layout that drops one fails
      // to bind.
      id = R.id.kb_end_guideline;
      Guideline kbEndGuideline = rootView.findViewById(id);
      if (kbEndGuideline == null) {
        break missingId;
      }

      id = R.id.kb_start_guideline;
      Guideline kbStartGuideline = rootView.findViewById(id);
      if (kbStartGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A root of any other type than ConstraintLayout fails this cast with a ClassCastException.
      return new KusItemKbArticleBinding((ConstraintLayout) rootView, chevronIcon, description,
          icon, kbEndGuideline, kbStartGuideline, title);
    }
    // This is reached only by a break; the message names the id in full, for example one ending in
    // id/kb_end_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
