/*
 * Binds the view_group_member_list_item_header layout, whose whole tree is a single TextView. No
 * children are looked up: bind checks for null, casts the root, and stores it in both rootView and
 * textView.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class ViewGroupMemberListItemHeaderBinding implements ViewBinding {
  /**
   * Holds the same TextView as textView; getRoot returns it.
   */
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView textView;

  public ViewGroupMemberListItemHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupMemberListItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupMemberListItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the TextView root rather than parent; attaching
    // follows only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_group_member_list_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupMemberListItemHeaderBinding bind(@NonNull View rootView) {
    // A null argument gives a NullPointerException with the message rootView instead of failing
    // later inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with a ClassCastException; otherwise textView and
    // rootView refer to one view, so setting text through either changes the same widget.
    TextView textView = (TextView) rootView;

    return new ViewGroupMemberListItemHeaderBinding((TextView) rootView, textView);
  }
}
