/*
 * Binds the view_workplace_app_item layout, whose root is a SquareConstraintLayout, to its icon,
 * add and delete images, name and number texts. The inflate methods produce the root and defer to
 * bind, which looks up the five children by id and builds the binding. The container field is not
 * looked up; bind takes it from the root itself. A missing child ends bind with a
 * NullPointerException naming that child.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.commonui.widget.EllipsizeTextView;
import com.branoro.connect.R;
import com.branoro.widget.SquareConstraintLayout;

public final class ViewWorkplaceAppItemBinding implements ViewBinding {
  @NonNull
  public final SquareConstraintLayout rootView;

  @NonNull
  public final ImageView addIv;

  /**
   * Holds the same object as rootView, because bind fills both from the root view.
   */
  @NonNull
  public final SquareConstraintLayout container;

  @NonNull
  public final ImageView delIv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final EllipsizeTextView nameTv;

  @NonNull
  public final TextView numTv;

  public ViewWorkplaceAppItemBinding(@NonNull SquareConstraintLayout rootView,
      @NonNull ImageView addIv, @NonNull SquareConstraintLayout container,
      @NonNull ImageView delIv, @NonNull ImageView iconIv, @NonNull EllipsizeTextView nameTv,
      @NonNull TextView numTv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.container = container;
    this.delIv = delIv;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
    this.numTv = numTv;
  }

  @Override
  @NonNull
  public SquareConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkplaceAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkplaceAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_workplace_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkplaceAppItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    missingId: {
      id = R.id.add_iv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      // No lookup happens here and id is not changed, so container can never be the reported
      // missing view. The cast throws ClassCastException at this point if the root is another view
      // type.
      SquareConstraintLayout container = (SquareConstraintLayout) rootView;

      id = R.id.del_iv;
      ImageView delIv = ViewBindings.findChildViewById(rootView, id);
      if (delIv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      // name_tv must be an EllipsizeTextView; a plain TextView with that id fails the cast instead
      // of returning null.
      EllipsizeTextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.num_tv;
      TextView numTv = ViewBindings.findChildViewById(rootView, id);
      if (numTv == null) {
        break missingId;
      }

      // The root is cast a second time here, giving rootView and container one identical
      // reference.
      return new ViewWorkplaceAppItemBinding((SquareConstraintLayout) rootView, addIv, container,
          delIv, iconIv, nameTv, numTv);
    }
    // id holds the last child looked up, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
