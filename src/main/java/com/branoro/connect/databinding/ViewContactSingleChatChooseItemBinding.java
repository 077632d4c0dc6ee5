/*
 * Binds a contact entry laid out as a RelativeLayout with an icon image, a name text and a
 * subtitle text. inflate parses the entry's layout and passes the root to bind. bind exposes the
 * root twice, as rootView and itemLayout, and looks up the three children by id. It throws with
 * the resource name of the first child that is missing.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewContactSingleChatChooseItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same object as rootView; bind assigns the root here instead of finding a child.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  public ViewContactSingleChatChooseItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemLayout, @NonNull ImageView iconImage,
      @NonNull TextView nameText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactSingleChatChooseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactSingleChatChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the return value is the entry's root. attachToParent adds it
    // afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_contact_single_chat_choose_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactSingleChatChooseItemBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even if all children exist.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.icon_iv;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Example: if icon_iv and name_tv are found but subtitle_tv is not, id holds
      // R.id.subtitle_tv when the break reaches the throw.
      id = R.id.subtitle_tv;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ViewContactSingleChatChooseItemBinding((RelativeLayout) rootView, itemLayout,
          iconImage, nameText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
