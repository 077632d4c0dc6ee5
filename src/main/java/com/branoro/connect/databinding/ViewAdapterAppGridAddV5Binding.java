/*
 * Binds view_adapter_app_grid_add_v5 to a holder for its SquareConstraintLayout root, an icon
 * ImageView and a name TextView. The inflate methods produce the view and pass it to bind. bind
 * resolves the two children by id and throws with the missing resource's name when either is
 * absent. The content field is the root itself rather than a separate child.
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

public final class ViewAdapterAppGridAddV5Binding implements ViewBinding {
  @NonNull
  public final SquareConstraintLayout rootView;

  @NonNull
  public final SquareConstraintLayout content;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  public ViewAdapterAppGridAddV5Binding(@NonNull SquareConstraintLayout rootView,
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
  public static ViewAdapterAppGridAddV5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterAppGridAddV5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adapter_app_grid_add_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterAppGridAddV5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is reused as content instead of being searched for, because
      // ViewBindings.findChildViewById looks only among rootView's descendants and never matches
      // rootView itself.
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

      // content and the cast rootView are one object, so the holder keeps two references to the
      // same view.
      return new ViewAdapterAppGridAddV5Binding((SquareConstraintLayout) rootView, content, iconIv,
          nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
