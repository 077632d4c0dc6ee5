/*
 * Holds typed references to the views of the left image row: a LoadingImageView, two ImageViews
 * and two TextViews under a RelativeLayout root. inflate builds the view and delegates to bind.
 * bind looks up five children in a fixed order and stops at the first one that is absent. If a
 * layout change drops or renames any of these ids, every caller fails when bind runs, not later
 * when the field is used.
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

public final class ViewChatImageLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView chatImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final TextView nickName;

  /**
   * Refers to the same object as rootView; both come from the one cast in bind.
   */
  @NonNull
  public final RelativeLayout root;

  public ViewChatImageLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView chatImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ImageView loadingImage, @NonNull TextView nickName,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.loadingImage = loadingImage;
    this.nickName = nickName;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatImageLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without
    // attaching. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_image_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatImageLeftBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break carries the id that failed out of the
    // labelled block.
    missingId: {
      id = R.id.chat_image;
      LoadingImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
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

      // The loadingImage field is found under the id iv_loading, so the field name and the layout
      // id differ.
      id = R.id.iv_loading;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // The cast runs only after all five children are found. It throws ClassCastException if the
      // view is not a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ViewChatImageLeftBinding((RelativeLayout) rootView, chatImage, dateTime, headImage,
          loadingImage, nickName, root);
    }
    // Reached only through a break. For example, a missing nick_name gives a message ending in the
    // full resource name, of the form package:id/nick_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
