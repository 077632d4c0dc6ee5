/*
 * Binds the group app chat item layout, rooted in a CardView, to its icon and label. inflate loads
 * the layout, attaches it only when asked, and passes the root to bind, which finds both children
 * by ID and throws if either is absent. The holder's fields are final and all non-null once built.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewGroupAppChatItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView groupAppIcon;

  @NonNull
  public final TextView groupAppText;

  public ViewGroupAppChatItemBinding(@NonNull CardView rootView, @NonNull ImageView groupAppIcon,
      @NonNull TextView groupAppText) {
    this.rootView = rootView;
    this.groupAppIcon = groupAppIcon;
    this.groupAppText = groupAppText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupAppChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupAppChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the CardView as the result; passing true would
    // return parent instead. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_group_app_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupAppChatItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The icon is checked before the text, so if both are missing the message names
      // group_app_icon.
      id = R.id.group_app_icon;
      ImageView groupAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupAppIcon == null) {
        break missingId;
      }

      id = R.id.group_app_text;
      TextView groupAppText = ViewBindings.findChildViewById(rootView, id);
      if (groupAppText == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a wrong root type with a missing
      // child reports the missing ID rather than a ClassCastException.
      return new ViewGroupAppChatItemBinding((CardView) rootView, groupAppIcon, groupAppText);
    }
    // id holds the ID whose lookup failed, and getResourceName turns it into "package:id/name"
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
