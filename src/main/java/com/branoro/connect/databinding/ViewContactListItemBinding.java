/*
 * Binds a swipeable contact list row, a SwipeLayout root whose descendants include an action
 * LinearLayout, chat and tel image buttons, title and subtitle texts, a container, a delete text,
 * a head image and its RelativeLayout. inflate parses the row layout and passes the root to bind,
 * which resolves nine children by id in a fixed order and then reuses the root as the swipe view.
 * Any missing child aborts with an exception naming its resource, so a layout edit that drops or
 * renames one of these ids shows up on the first bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class ViewContactListItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final LinearLayout contactAction;

  @NonNull
  public final ImageButton contactChat;

  @NonNull
  public final TextView contactSubtitle;

  @NonNull
  public final ImageButton contactTel;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView delTv;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final RelativeLayout headImageLayout;

  /**
   * This is not a child: bind fills it with the root itself, so it is the same object as rootView.
   */
  @NonNull
  public final SwipeLayout swipeView;

  public ViewContactListItemBinding(@NonNull SwipeLayout rootView,
      @NonNull LinearLayout contactAction, @NonNull ImageButton contactChat,
      @NonNull TextView contactSubtitle, @NonNull ImageButton contactTel,
      @NonNull TextView contactTitle, @NonNull RelativeLayout container, @NonNull TextView delTv,
      @NonNull ImageView headImage, @NonNull RelativeLayout headImageLayout,
      @NonNull SwipeLayout swipeView) {
    this.rootView = rootView;
    this.contactAction = contactAction;
    this.contactChat = contactChat;
    this.contactSubtitle = contactSubtitle;
    this.contactTel = contactTel;
    this.contactTitle = contactTitle;
    this.container = container;
    this.delTv = delTv;
    this.headImage = headImage;
    this.headImageLayout = headImageLayout;
    this.swipeView = swipeView;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attach, so the row is returned detached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned root is the row rather than the parent. The
    // parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.view_contact_list_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactListItemBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Example: a row lacking del_tv passes the first six lookups, breaks on the seventh, and the
    // message names del_tv.
    missingId: {
      id = R.id.contact_action;
      LinearLayout contactAction = ViewBindings.findChildViewById(rootView, id);
      if (contactAction == null) {
        break missingId;
      }

      id = R.id.contact_chat;
      ImageButton contactChat = ViewBindings.findChildViewById(rootView, id);
      if (contactChat == null) {
        break missingId;
      }

      id = R.id.contact_subtitle;
      TextView contactSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (contactSubtitle == null) {
        break missingId;
      }

      id = R.id.contact_tel;
      ImageButton contactTel = ViewBindings.findChildViewById(rootView, id);
      if (contactTel == null) {
        break missingId;
      }

      id = R.id.contact_title;
      TextView contactTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delTv = ViewBindings.findChildViewById(rootView, id);
      if (delTv == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.head_image_layout;
      RelativeLayout headImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (headImageLayout == null) {
        break missingId;
      }

      // The root doubles as swipeView. This cast and the one below throw ClassCastException if the
      // root is not a SwipeLayout.
      SwipeLayout swipeView = (SwipeLayout) rootView;

      return new ViewContactListItemBinding((SwipeLayout) rootView, contactAction, contactChat,
          contactSubtitle, contactTel, contactTitle, container, delTv, headImage, headImageLayout,
          swipeView);
    }
    // Reached only through a break, never after the return, so id is always the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
