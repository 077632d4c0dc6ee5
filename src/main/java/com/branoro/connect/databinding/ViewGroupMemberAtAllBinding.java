/*
 * Binds the view_group_member_at_all layout, whose RelativeLayout root holds a single label. bind
 * looks up only all and reuses the root as container, so getRoot and container return the same
 * view. A missing all is reported through a NullPointerException that carries its resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewGroupMemberAtAllBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView all;

  @NonNull
  public final RelativeLayout container;

  public ViewGroupMemberAtAllBinding(@NonNull RelativeLayout rootView, @NonNull TextView all,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.all = all;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupMemberAtAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupMemberAtAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root rather than parent; passing true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_group_member_at_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupMemberAtAllBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a failed lookup reports its resource name
    int id;
    missingId: {
      // The only lookup in this binding, so the exception, if any, always names all.
      id = R.id.all;
      TextView all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      // container is the root cast to RelativeLayout rather than a searched child, and a root of
      // another type fails here with a ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      return new ViewGroupMemberAtAllBinding((RelativeLayout) rootView, all, container);
    }
    // Reached only when all is absent; getResourceName yields a package:id/all form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
