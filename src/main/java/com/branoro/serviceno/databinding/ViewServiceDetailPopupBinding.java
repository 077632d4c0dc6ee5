/*
 * Wraps the view_service_detail_popup layout, holding its root plus a clear row and a delete row,
 * each a LinearLayout with a TextView. inflate builds the tree and defers to bind, which resolves
 * the four children by ID in the order clear_layout, clear_tv, delete_layout, delete_tv and stops
 * at the first one that is absent.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class ViewServiceDetailPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout clearLayout;

  @NonNull
  public final TextView clearTv;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final TextView deleteTv;

  public ViewServiceDetailPopupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clearLayout, @NonNull TextView clearTv,
      @NonNull LinearLayout deleteLayout, @NonNull TextView deleteTv) {
    this.rootView = rootView;
    this.clearLayout = clearLayout;
    this.clearTv = clearTv;
    this.deleteLayout = deleteLayout;
    this.deleteTv = deleteTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServiceDetailPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceDetailPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root instead of the parent, which bind needs. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_service_detail_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceDetailPopupBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first miss, report the missing ID.
    int id;
    missingId: {
      id = R.id.clear_layout;
      LinearLayout clearLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearLayout == null) {
        break missingId;
      }

      id = R.id.clear_tv;
      TextView clearTv = ViewBindings.findChildViewById(rootView, id);
      if (clearTv == null) {
        break missingId;
      }

      id = R.id.delete_layout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.delete_tv;
      TextView deleteTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteTv == null) {
        break missingId;
      }

      // All four lookups passed. The root is cast to LinearLayout, which throws ClassCastException
      // for any other root type.
      return new ViewServiceDetailPopupBinding((LinearLayout) rootView, clearLayout, clearTv,
          deleteLayout, deleteTv);
    }
    // id still holds the last ID tried. If delete_layout is absent after both clear views were
    // found, the message names delete_layout, in the package:id/entry form that getResourceName
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
