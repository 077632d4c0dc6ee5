/*
 * Binds the rich redpack layout: a RelativeLayout root with an icon, a subtitle, an emoji-capable
 * title and a type text. bind looks the children up by id in order and assembles the binding only
 * when all four exist, with redpack taken from the root rather than looked up. On the first
 * missing child it leaves the labelled block and throws with that id's resource name.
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

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.connect.R;

public final class ViewRichRedpackBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout redpack;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final EmojiconTextView title;

  @NonNull
  public final TextView type;

  public ViewRichRedpackBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull RelativeLayout redpack, @NonNull TextView subtitle, @NonNull EmojiconTextView title,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.icon = icon;
    this.redpack = redpack;
    this.subtitle = subtitle;
    this.title = title;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRichRedpackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichRedpackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent supplies only layout parameters; the manual addView below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_rich_redpack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichRedpackBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // redpack and rootView end up as the same object; being the root, it has no id to look up,
      // and a wrong root type fails here with ClassCastException.
      RelativeLayout redpack = (RelativeLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      // The cast to EmojiconTextView is implicit in this assignment, so a title view of another
      // type throws ClassCastException rather than being treated as missing.
      EmojiconTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ViewRichRedpackBinding((RelativeLayout) rootView, icon, redpack, subtitle, title,
          type);
    }
    // The message names the last id tried, such as title when icon and subtitle were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
