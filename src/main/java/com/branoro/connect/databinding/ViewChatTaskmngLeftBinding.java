/*
 * Binds the views of the view_chat_taskmng_left layout into a holder with one final field per
 * view. inflate builds the view tree and hands it to bind, and bind looks up the date, head image
 * and nick name children by id before calling the constructor. The root is exposed twice, as root
 * and as layout, and both point to the same RelativeLayout. A missing child stops bind with a
 * NullPointerException naming the first id that was not found.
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

public final class ViewChatTaskmngLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final RelativeLayout layout;

  public ViewChatTaskmngLeftBinding(@NonNull RelativeLayout root, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull TextView nickName, @NonNull RelativeLayout layout) {
    this.root = root;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.nickName = nickName;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatTaskmngLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatTaskmngLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching is done
    // separately below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_taskmng_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatTaskmngLeftBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Lookups run in the order date_time, head_image, nick_name; the first null exits the block,
    // so only that id is reported even if later ones are also missing.
    missingId: {
      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // layout is the root itself, cast again; a root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new ViewChatTaskmngLeftBinding((RelativeLayout) rootView, dateTime, headImage,
          nickName, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
