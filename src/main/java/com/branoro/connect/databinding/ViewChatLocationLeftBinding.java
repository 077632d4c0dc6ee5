/*
 * Binds the left location row: a LoadingImageView stored as locationImage, an avatar ImageView and
 * two TextViews under a RelativeLayout root. inflate creates the view tree and delegates to bind.
 * bind resolves four ids in a fixed order and throws, naming the first missing id. The image is
 * looked up with the same chat_image id the image rows use, so one layout id serves differently
 * named fields.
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

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.connect.R;

public final class ViewChatLocationLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView locationImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView nickName;

  /**
   * Refers to the same object as rootView; both come from the cast in bind.
   */
  @NonNull
  public final RelativeLayout root;

  public ViewChatLocationLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView locationImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull TextView nickName, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.locationImage = locationImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.nickName = nickName;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatLocationLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatLocationLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only sets layout params. When attachToParent is true,
    // parent must be non-null, because the view is then added to it directly.
    View root = inflater.inflate(R.layout.view_chat_location_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatLocationLeftBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it identifies the first absent view.
    missingId: {
      // locationImage is found under chat_image, not an id containing "location".
      id = R.id.chat_image;
      LoadingImageView locationImage = ViewBindings.findChildViewById(rootView, id);
      if (locationImage == null) {
        break missingId;
      }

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

      // The cast runs only after all four lookups succeed. It throws ClassCastException if the
      // view is not a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ViewChatLocationLeftBinding((RelativeLayout) rootView, locationImage, dateTime,
          headImage, nickName, root);
    }
    // Reached only through a break. A missing nick_name, for example, produces a message ending in
    // package:id/nick_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
