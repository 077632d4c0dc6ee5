/*
 * Binds a swipeable contact group row to typed fields. The root is a SwipeLayout from the imported
 * swipe library, holding a check box, a RelativeLayout container, a delete text view, an icon and
 * two text views. inflate builds the row and passes its root to bind. bind looks up six children
 * by id in order and throws on the first absent one. Otherwise it builds the binding with the root
 * supplied twice, once as rootView and once as swipeLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class ViewContactGroupItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView delTv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView subtitleTv;

  /**
   * Refers to the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  public ViewContactGroupItemBinding(@NonNull SwipeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull RelativeLayout container, @NonNull TextView delTv, @NonNull ImageView iconIv,
      @NonNull TextView nameTv, @NonNull TextView subtitleTv,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.container = container;
    this.delTv = delTv;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
    this.subtitleTv = subtitleTv;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row root rather than parent because attachToRoot is false, so bind's input is
    // the SwipeLayout itself.
    View root = inflater.inflate(R.layout.view_contact_group_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, since addView is called without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactGroupItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.del_tv;
      TextView delTv = ViewBindings.findChildViewById(rootView, id);
      if (delTv == null) {
        break missingId;
      }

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

      id = R.id.subtitle_tv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      // The swipe layout is the root view itself, so it is taken by cast rather than searched for
      // among the children. The root must be a SwipeLayout.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new ViewContactGroupItemBinding((SwipeLayout) rootView, checkbox, container, delTv,
          iconIv, nameTv, subtitleTv, swipeLayout);
    }
    // Example: if checkbox, container and del_tv are found but icon_iv is not, id still holds
    // R.id.icon_iv and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
