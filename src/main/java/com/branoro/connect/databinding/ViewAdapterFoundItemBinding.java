/*
 * Wraps the found-item list row layout, keeping references to the seven child views under its
 * LinearLayout root. Either inflate overload inflates the layout and passes the root to bind,
 * which can also be used on a root inflated elsewhere. Lookups run one id after another and stop
 * at the first absent one, which is reported through a NullPointerException. Instances returned by
 * bind therefore never hold a null view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAdapterFoundItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout foundLayout;

  /**
   * Typed only as View, as is headStart, so any view class under this id is accepted and callers
   * get only View methods without a cast.
   */
  @NonNull
  public final View headNotStart;

  @NonNull
  public final View headStart;

  /**
   * Filled from the id info_next_iv, so the field name and the layout id differ; search the layout
   * for info_next_iv when changing this view.
   */
  @NonNull
  public final ImageView infoNextIcon;

  @NonNull
  public final ImageView ivFound;

  @NonNull
  public final TextView taskCountTv;

  @NonNull
  public final TextView tvFound;

  public ViewAdapterFoundItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout foundLayout, @NonNull View headNotStart, @NonNull View headStart,
      @NonNull ImageView infoNextIcon, @NonNull ImageView ivFound, @NonNull TextView taskCountTv,
      @NonNull TextView tvFound) {
    this.rootView = rootView;
    this.foundLayout = foundLayout;
    this.headNotStart = headNotStart;
    this.headStart = headStart;
    this.infoNextIcon = infoNextIcon;
    this.ivFound = ivFound;
    this.taskCountTv = taskCountTv;
    this.tvFound = tvFound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterFoundItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterFoundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand below, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_adapter_found_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterFoundItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.found_layout;
      RelativeLayout foundLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (foundLayout == null) {
        break missingId;
      }

      id = R.id.head_not_start;
      // No cast: findChildViewById's result is kept as a plain View.
      View headNotStart = ViewBindings.findChildViewById(rootView, id);
      if (headNotStart == null) {
        break missingId;
      }

      id = R.id.head_start;
      View headStart = ViewBindings.findChildViewById(rootView, id);
      if (headStart == null) {
        break missingId;
      }

      id = R.id.info_next_iv;
      ImageView infoNextIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoNextIcon == null) {
        break missingId;
      }

      id = R.id.iv_found;
      ImageView ivFound = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFound == null) {
        break missingId;
      }

      id = R.id.task_count_tv;
      TextView taskCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskCountTv == null) {
        break missingId;
      }

      id = R.id.tv_found;
      TextView tvFound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFound == null) {
        break missingId;
      }

      // The top element of the layout must be a LinearLayout; another root type fails here with
      // ClassCastException rather than with the missing-view message.
      return new ViewAdapterFoundItemBinding((LinearLayout) rootView, foundLayout, headNotStart,
          headStart, infoNextIcon, ivFound, taskCountTv, tvFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the message from the id of the failed lookup, for example a name ending in
    // id/tv_found if only the last lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
