/*
 * Binds the view_group_item_header layout, whose RelativeLayout root holds an arrow image and an
 * index label. bind looks up group_arrow and then index among the root's descendants and uses the
 * root itself as headerLayout. The first ID not found is named in a NullPointerException.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewGroupItemHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView groupArrow;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView index;

  public ViewGroupItemHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView groupArrow, @NonNull RelativeLayout headerLayout,
      @NonNull TextView index) {
    this.rootView = rootView;
    this.groupArrow = groupArrow;
    this.headerLayout = headerLayout;
    this.index = index;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root rather than parent; attaching
    // follows only if requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_group_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupItemHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a failed lookup reports its resource name
    int id;
    missingId: {
      // The arrow is resolved first, so when both children are absent the message names
      // group_arrow.
      id = R.id.group_arrow;
      AppCompatImageView groupArrow = ViewBindings.findChildViewById(rootView, id);
      if (groupArrow == null) {
        break missingId;
      }

      // headerLayout is not searched for: it is the root cast to RelativeLayout, so headerLayout
      // and rootView end up holding the same object, and id is not changed at this step.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      id = R.id.index;
      TextView index = ViewBindings.findChildViewById(rootView, id);
      // Example: with group_arrow present but index absent, id was just set to R.id.index, so the
      // break leads to a message naming index.
      if (index == null) {
        break missingId;
      }

      // The second cast of the same root repeats the one above, so a root that is not a
      // RelativeLayout has already failed with a ClassCastException at that earlier cast.
      return new ViewGroupItemHeaderBinding((RelativeLayout) rootView, groupArrow, headerLayout,
          index);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
