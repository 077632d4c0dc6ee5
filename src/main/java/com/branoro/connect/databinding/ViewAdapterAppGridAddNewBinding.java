/*
 * Binds view_adapter_app_grid_add_new to a holder for its SquareConstraintLayout root, an
 * ImageView and a TextView. Both inflate methods delegate to bind, which finds the image and text
 * children by id and throws naming the first missing one. The content and rootView fields hold the
 * same root object, so a change made through either affects the one view.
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

import com.branoro.connect.R;
import com.branoro.widget.SquareConstraintLayout;

public final class ViewAdapterAppGridAddNewBinding implements ViewBinding {
  @NonNull
  public final SquareConstraintLayout rootView;

  @NonNull
  public final SquareConstraintLayout content;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  public ViewAdapterAppGridAddNewBinding(@NonNull SquareConstraintLayout rootView,
      @NonNull SquareConstraintLayout content, @NonNull ImageView iconIv,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.content = content;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public SquareConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterAppGridAddNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterAppGridAddNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_app_grid_add_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterAppGridAddNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content is not looked up by id but is the root itself, cast to SquareConstraintLayout.
      // ViewBindings.findChildViewById searches only beneath rootView's children, so the root
      // could not be found that way.
      SquareConstraintLayout content = (SquareConstraintLayout) rootView;

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // rootView is cast a second time here, so content and this argument are the same instance.
      return new ViewAdapterAppGridAddNewBinding((SquareConstraintLayout) rootView, content, iconIv,
          nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
