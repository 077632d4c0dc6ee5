/*
 * Binds a ConstraintLayout-rooted view tree holding an SNCoverView image and a title text, and
 * exposes them as final fields. The inflate overloads inflate R.layout.sn_chat_multi_header_item
 * and hand the root to bind. bind resolves image and then title by ID, and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;
import com.branoro.serviceno.widget.SNCoverView;

public final class SnChatMultiHeaderItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SNCoverView image;

  @NonNull
  public final TextView title;

  public SnChatMultiHeaderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SNCoverView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnChatMultiHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnChatMultiHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to size the root's LayoutParams. Attaching happens through addView,
    // and only when attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.sn_chat_multi_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnChatMultiHeaderItemBinding bind(@NonNull View rootView) {
    int id;
    // If image is absent, title is never looked up and the error names image; id keeps the last ID
    // that was attempted.
    missingId: {
      id = R.id.image;
      SNCoverView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new SnChatMultiHeaderItemBinding((ConstraintLayout) rootView, image, title);
    }
    // For example, a missing title yields "Missing required view with ID: <package>:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
