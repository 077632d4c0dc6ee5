/*
 * Binds one row of the finished-transfers list, R.layout.sd_view_trans_done_list_item, whose root
 * is a SwipeLayout. bind looks up, in order, the name, position, size and status texts, the
 * file-type image, the delete button, the item content and the transmission type icon. It throws a
 * NullPointerException naming the first one that is missing. The root is exposed twice, as
 * rootView and as swipeItem. Several ids (sd_list_file_name, sd_list_file_size,
 * sd_transmission_delete and others) also appear in SdViewTransListItemBinding, which adds
 * progress, speed and divider views in place of the position text.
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

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;

public final class SdViewTransDoneListItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView filePositionText;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView fileStatus;

  @NonNull
  public final ImageView fileType;

  /**
   * Same object as rootView; bind takes it from the root cast, not from an id lookup.
   */
  @NonNull
  public final SwipeLayout swipeItem;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final ImageView transmissionTypeIcon;

  public SdViewTransDoneListItemBinding(@NonNull SwipeLayout rootView,
      @NonNull TextView fileName, @NonNull TextView filePositionText, @NonNull TextView fileSize,
      @NonNull TextView fileStatus, @NonNull ImageView fileType, @NonNull SwipeLayout swipeItem,
      @NonNull TextView deleteButton, @NonNull LinearLayout itemContent,
      @NonNull ImageView transmissionTypeIcon) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.filePositionText = filePositionText;
    this.fileSize = fileSize;
    this.fileStatus = fileStatus;
    this.fileType = fileType;
    this.swipeItem = swipeItem;
    this.deleteButton = deleteButton;
    this.itemContent = itemContent;
    this.transmissionTypeIcon = transmissionTypeIcon;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdViewTransDoneListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdViewTransDoneListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated SwipeLayout matching layout params, and attachToRoot false
    // keeps the root as the return value; addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.sd_view_trans_done_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdViewTransDoneListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sd_list_file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.sd_list_file_position_text;
      TextView filePositionText = ViewBindings.findChildViewById(rootView, id);
      if (filePositionText == null) {
        break missingId;
      }

      id = R.id.sd_list_file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      // The lookup uses the id exactly as sd_list_file_statues, so the layout must declare that
      // same spelling.
      id = R.id.sd_list_file_statues;
      TextView fileStatus = ViewBindings.findChildViewById(rootView, id);
      if (fileStatus == null) {
        break missingId;
      }

      id = R.id.sd_list_item_file_type;
      ImageView fileType = ViewBindings.findChildViewById(rootView, id);
      if (fileType == null) {
        break missingId;
      }

      // Assigned between lookups without changing id, so a later failure still reports its own id.
      // A root that is not a SwipeLayout throws ClassCastException here, after the first five
      // lookups succeed.
      SwipeLayout swipeItem = (SwipeLayout) rootView;

      id = R.id.sd_transmission_delete;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.sd_transmission_item_content;
      LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.sd_transmission_type_icon;
      ImageView transmissionTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (transmissionTypeIcon == null) {
        break missingId;
      }

      return new SdViewTransDoneListItemBinding((SwipeLayout) rootView, fileName,
          filePositionText, fileSize, fileStatus, fileType, swipeItem, deleteButton, itemContent,
          transmissionTypeIcon);
    }
    // Example: if every view through sd_list_item_file_type is present but sd_transmission_delete
    // is not, id equals R.id.sd_transmission_delete when the break fires, and the message carries
    // that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
