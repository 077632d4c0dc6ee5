/*
 * Binds the appstore list item layout, whose RelativeLayout root holds seven required children:
 * three text views, three image views and a ProgressBar. Callers either inflate through one of the
 * two overloads or hand an existing root to bind, and both paths end in the same lookups. bind
 * constructs the holder only once every child is found and otherwise throws with the resource name
 * of the first gap. A layout edit that drops or renames one of these ids therefore fails at bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAppstoreListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView countTip;

  @NonNull
  public final ImageView delIv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView numTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView updateIv;

  public ViewAppstoreListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView countTip, @NonNull ImageView delIv, @NonNull ImageView iconIv,
      @NonNull TextView nameTv, @NonNull TextView numTv, @NonNull ProgressBar progressBar,
      @NonNull ImageView updateIv) {
    this.rootView = rootView;
    this.countTip = countTip;
    this.delIv = delIv;
    this.iconIv = iconIv;
    this.nameTv = nameTv;
    this.numTv = numTv;
    this.progressBar = progressBar;
    this.updateIv = updateIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppstoreListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppstoreListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent while
    // still returning the root itself, not parent, to bind.
    View root = inflater.inflate(R.layout.view_appstore_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppstoreListItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    // Lookups follow the order count_tip, del_iv, icon_iv, name_tv, num_tv, progress_bar,
    // update_iv. If icon_iv and progress_bar are both missing, id is left at icon_iv when the
    // block exits.
    missingId: {
      id = R.id.count_tip;
      TextView countTip = ViewBindings.findChildViewById(rootView, id);
      if (countTip == null) {
        break missingId;
      }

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
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.num_tv;
      TextView numTv = ViewBindings.findChildViewById(rootView, id);
      if (numTv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.update_iv;
      ImageView updateIv = ViewBindings.findChildViewById(rootView, id);
      if (updateIv == null) {
        break missingId;
      }

      // All seven children are non-null here. The cast demands a RelativeLayout root and throws
      // ClassCastException for any other root type.
      return new ViewAppstoreListItemBinding((RelativeLayout) rootView, countTip, delIv, iconIv,
          nameTv, numTv, progressBar, updateIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
