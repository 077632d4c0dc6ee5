/*
 * Binds one row of the in-progress transfers list, R.layout.sd_view_trans_list_item, rooted in a
 * SwipeLayout. bind looks up thirteen child views by id. These are text views for name, progress,
 * size, status, speed, delete and a divider, the file-type and transmission-type icons, a
 * CircleProgress, and three LinearLayout containers. The root is exposed again as swipeItem. The
 * first missing id stops the lookup and is reported in a NullPointerException, so every listed id
 * must exist in the layout.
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
import com.drarezo.lenovo.utils.CircleProgress;
import com.branoro.connect.R;

public final class SdViewTransListItemBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView fileStatus;

  @NonNull
  public final ImageView fileType;

  @NonNull
  public final TextView speed;

  @NonNull
  public final CircleProgress transmissionProgress;

  /**
   * Required alongside transmissionProgressContainer; the two come from distinct ids,
   * sd_progress_container and sd_transmission_progress_container, and are looked up separately.
   */
  @NonNull
  public final LinearLayout progressContainer;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final SwipeLayout swipeItem;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView divider;

  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final LinearLayout transmissionProgressContainer;

  @NonNull
  public final ImageView transmissionTypeIcon;

  /**
   * Does no checks of its own and only stores the views, so a direct caller must supply matching
   * views. Passing the same SwipeLayout for rootView and swipeItem keeps the fields as bind sets
   * them.
   */
  public SdViewTransListItemBinding(@NonNull SwipeLayout rootView, @NonNull TextView fileName,
      @NonNull TextView progressText, @NonNull TextView fileSize, @NonNull TextView fileStatus,
      @NonNull ImageView fileType, @NonNull TextView speed,
      @NonNull CircleProgress transmissionProgress, @NonNull LinearLayout progressContainer,
      @NonNull SwipeLayout swipeItem, @NonNull TextView deleteButton, @NonNull TextView divider,
      @NonNull LinearLayout itemContent,
      @NonNull LinearLayout transmissionProgressContainer,
      @NonNull ImageView transmissionTypeIcon) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.progressText = progressText;
    this.fileSize = fileSize;
    this.fileStatus = fileStatus;
    this.fileType = fileType;
    this.speed = speed;
    this.transmissionProgress = transmissionProgress;
    this.progressContainer = progressContainer;
    this.swipeItem = swipeItem;
    this.deleteButton = deleteButton;
    this.divider = divider;
    this.itemContent = itemContent;
    this.transmissionProgressContainer = transmissionProgressContainer;
    this.transmissionTypeIcon = transmissionTypeIcon;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdViewTransListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdViewTransListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot false keeps the returned view as the
    // row's SwipeLayout; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sd_view_trans_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdViewTransListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sd_list_file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.sd_list_file_progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.sd_list_file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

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

      id = R.id.sd_list_speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.sd_list_transmission_progress;
      // findChildViewById returns its generic result through an unchecked cast, so a view with
      // this id that is not a CircleProgress throws ClassCastException here instead of counting as
      // missing.
      CircleProgress transmissionProgress = ViewBindings.findChildViewById(rootView, id);
      if (transmissionProgress == null) {
        break missingId;
      }

      id = R.id.sd_progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Set without touching id, so the next failing lookup still reports its own id; a root that
      // is not a SwipeLayout throws ClassCastException at this point.
      SwipeLayout swipeItem = (SwipeLayout) rootView;

      id = R.id.sd_transmission_delete;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.sd_transmission_divide;
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.sd_transmission_item_content;
      LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.sd_transmission_progress_container;
      LinearLayout transmissionProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (transmissionProgressContainer == null) {
        break missingId;
      }

      id = R.id.sd_transmission_type_icon;
      ImageView transmissionTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (transmissionTypeIcon == null) {
        break missingId;
      }

      return new SdViewTransListItemBinding((SwipeLayout) rootView, fileName, progressText,
          fileSize, fileStatus, fileType, speed, transmissionProgress, progressContainer,
          swipeItem, deleteButton, divider, itemContent, transmissionProgressContainer,
          transmissionTypeIcon);
    }
    // Lookups run in source order, so only the first failure is named. If sd_list_speed and
    // sd_transmission_divide are both absent, the message names sd_list_speed, and the divider's
    // id appears only once speed is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
