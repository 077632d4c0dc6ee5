/*
 * Binds the file_name, file_size and iv_icon children of an item_choose_wps_send row, rooted in a
 * LinearLayout, to typed fields. Callers inflate the row through inflate or pass an existing row
 * view to bind; either way bind checks the three IDs in that order and returns an instance only
 * when all of them exist.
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

import com.branoro.connect.R;

public final class ItemChooseWpsSendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Assigns without validation; constructing directly skips the checks bind performs.
   */
  public ItemChooseWpsSendBinding(@NonNull LinearLayout rootView, @NonNull TextView fileName,
      @NonNull TextView fileSize, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseWpsSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseWpsSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout parameters; attaching is a separate addView step so that
    // bind receives the row itself.
    View root = inflater.inflate(R.layout.item_choose_wps_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseWpsSendBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemChooseWpsSendBinding((LinearLayout) rootView, fileName, fileSize, ivIcon);
    }
    // The message carries the full resource name of the ID held in id at the break, for example
    // the file_size entry when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
