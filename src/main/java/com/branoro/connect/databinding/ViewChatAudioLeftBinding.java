/*
 * Binds the left-side voice message layout: the date, the head image, the nick name, an audio oval
 * shape and the root. The inflate methods build the tree and hand it to bind. bind resolves the
 * four children by id in a fixed order and calls the constructor only when all of them are found.
 * A missing child stops the binding, and the exception names that child's resource.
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

/**
 * 语音消息（左）
 */
public final class ViewChatAudioLeftBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView nickName;

  /**
   * This field is typed as a plain View, so a view of any class with this id passes the lookup.
   */
  @NonNull
  public final View shapeAudioOval;

  @NonNull
  public final RelativeLayout rootLayout;

  public ViewChatAudioLeftBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull TextView nickName,
      @NonNull View shapeAudioOval, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.nickName = nickName;
    this.shapeAudioOval = shapeAudioOval;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatAudioLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to any parent and has no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatAudioLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and added by hand, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_chat_audio_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatAudioLeftBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search keeps it pointing at the failing view when the block is left
    // early.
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

      id = R.id.shape_audio_oval;
      View shapeAudioOval = ViewBindings.findChildViewById(rootView, id);
      if (shapeAudioOval == null) {
        break missingId;
      }

      // The root layout is exposed both as the root and as a field of its own.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      return new ViewChatAudioLeftBinding(rootLayout, dateTime, headImage, nickName,
          shapeAudioOval, rootLayout);
    }
    // This is reached only through a break, and the name in the message is the package-qualified
    // form of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
