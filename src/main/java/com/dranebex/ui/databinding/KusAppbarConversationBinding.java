/*
 * Collects the views of the kus_appbar_conversation layout, whose root is a KusCollapsibleToolbar,
 * into final fields so callers skip repeated findViewById calls. inflate turns the layout into a
 * tree and hands it to bind. bind looks up each child in field order and reaches the private
 * constructor only once all five lookups succeed. The first missing child ends the lookup and is
 * reported by its resource name.
 */
package com.dranebex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranebex.ui.R;
import com.dranebex.ui.ui.customviews.KusAvatarView;
import com.dranebex.ui.ui.customviews.KusCollapsibleToolbar;

public final class KusAppbarConversationBinding {
  private final KusCollapsibleToolbar rootView;

  public final TextView greeting;

  public final ImageView min;

  public final KusCollapsibleToolbar motionLayout;

  public final KusAvatarView teamAvatar;

  public final TextView title;

  public final TextView waiting;

  private KusAppbarConversationBinding(KusCollapsibleToolbar rootView, TextView greeting,
      ImageView min, KusCollapsibleToolbar motionLayout, KusAvatarView teamAvatar, TextView title,
      TextView waiting) {
    this.rootView = rootView;
    this.greeting = greeting;
    this.min = min;
    this.motionLayout = motionLayout;
    this.teamAvatar = teamAvatar;
    this.title = title;
    this.waiting = waiting;
  }

  public KusCollapsibleToolbar getRoot() {
    return rootView;
  }

  public static KusAppbarConversationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KusAppbarConversationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that suit that
    // parent; addView then attaches it only when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.kus_appbar_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KusAppbarConversationBinding bind(View rootView) {
    // id tracks the view being looked up so a failure reports the missing one.
    int id;
    missingId: {
      id = R.id.greeting;
      TextView greeting = rootView.findViewById(id);
      if (greeting == null) {
        break missingId;
      }

      id = R.id.min;
      ImageView min = rootView.findViewById(id);
      if (min == null) {
        break missingId;
      }

      // motionLayout needs no lookup or null check because it is the root itself, so it and
      // getRoot return the same object.
      KusCollapsibleToolbar motionLayout = (KusCollapsibleToolbar) rootView;

      id = R.id.teamAvatar;
      KusAvatarView teamAvatar = rootView.findViewById(id);
      if (teamAvatar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.waiting;
      TextView waiting = rootView.findViewById(id);
      if (waiting == null) {
        break missingId;
      }

      return new KusAppbarConversationBinding((KusCollapsibleToolbar) rootView, greeting, min,
          motionLayout, teamAvatar, title, waiting);
    }
    // Reached only through a break. For example, if greeting and min are found but teamAvatar is
    // not, id still holds R.id.teamAvatar and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
