/*
 * Binds the p_search_record_empty_view layout to typed fields for its six required children: an
 * McEmptyLayout, an image, three LinearLayout sections and a tips text view. bind is the single
 * place where the views are found; both inflate overloads end in it, and the constructor only
 * stores what bind found. A missing child stops bind with a NullPointerException naming its ID, so
 * a returned binding has every field set.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McEmptyLayout;
import com.branoro.connect.R;

public final class PSearchRecordEmptyViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout emptyRoamLayout;

  @NonNull
  public final TextView emptyTipsText;

  @NonNull
  public final LinearLayout noDataLayout;

  @NonNull
  public final LinearLayout noNetLayout;

  /**
   * Parameter order, with noDataLayout and noNetLayout before emptyTipsText, differs from field
   * order. The three LinearLayout parameters can be swapped without a compile error, so match the
   * order used in bind.
   */
  public PSearchRecordEmptyViewBinding(@NonNull LinearLayout rootView,
      @NonNull McEmptyLayout emptyLayout, @NonNull ImageView emptyImage,
      @NonNull LinearLayout emptyRoamLayout, @NonNull LinearLayout noDataLayout,
      @NonNull LinearLayout noNetLayout, @NonNull TextView emptyTipsText) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.emptyImage = emptyImage;
    this.emptyRoamLayout = emptyRoamLayout;
    this.emptyTipsText = emptyTipsText;
    this.noDataLayout = noDataLayout;
    this.noNetLayout = noNetLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSearchRecordEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchRecordEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root itself rather than parent,
    // which bind requires; attaching happens separately.
    View root = inflater.inflate(R.layout.p_search_record_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchRecordEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in ID-name order. The first null breaks out with id still holding that view's
    // ID.
    missingId: {
      id = R.id.customer_empty_layout;
      McEmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.im_empty;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.layout_empty_roam;
      LinearLayout emptyRoamLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyRoamLayout == null) {
        break missingId;
      }

      id = R.id.layout_no_data;
      LinearLayout noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }

      id = R.id.layout_no_net;
      LinearLayout noNetLayout = ViewBindings.findChildViewById(rootView, id);
      if (noNetLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty_tips;
      TextView emptyTipsText = ViewBindings.findChildViewById(rootView, id);
      if (emptyTipsText == null) {
        break missingId;
      }

      return new PSearchRecordEmptyViewBinding((LinearLayout) rootView, emptyLayout, emptyImage,
          emptyRoamLayout, noDataLayout, noNetLayout, emptyTipsText);
    }
    // Reached only through a break. The resource name, such as the entry for layout_no_net when
    // that view is missing, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
