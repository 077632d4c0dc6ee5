/*
 * Gives typed access to a swipeable row for a roaming file. Inflation only builds the view tree
 * and hands it to bind. bind checks eight children in a fixed order: date, delete button, file
 * name, file size, icon, option layout, sender, surface. It stops at the first one missing and
 * throws with that id's resource name. Once all eight are found, the root is cast to SwipeLayout
 * and stored in both root and rootView, so the two fields hold the same container.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.SwipeOptionLayout;
import com.branoro.connect.R;

public final class PSessionRecyclerItemRoamingFileBinding implements ViewBinding {
  @NonNull
  public final SwipeLayout root;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SwipeOptionLayout optionLayout;

  @NonNull
  public final TextView sender;

  @NonNull
  public final ConstraintLayout surface;

  /**
   * Same object as root; bind fills both from casts of the one root view.
   */
  @NonNull
  public final SwipeLayout rootView;

  public PSessionRecyclerItemRoamingFileBinding(@NonNull SwipeLayout root, @NonNull TextView date,
      @NonNull TextView deleteButton, @NonNull TextView fileName, @NonNull TextView fileSize,
      @NonNull ImageView icon, @NonNull SwipeOptionLayout optionLayout, @NonNull TextView sender,
      @NonNull ConstraintLayout surface, @NonNull SwipeLayout rootView) {
    this.root = root;
    this.date = date;
    this.deleteButton = deleteButton;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.icon = icon;
    this.optionLayout = optionLayout;
    this.sender = sender;
    this.surface = surface;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionRecyclerItemRoamingFileBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout params for the root from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionRecyclerItemRoamingFileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can make layout params that fit it; the view is
    // attached separately below.
    View root = inflater.inflate(R.layout.p_session_recycler_item_roaming_file, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionRecyclerItemRoamingFileBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so the exception below names the first child that was not
    // found.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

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

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.option_layout;
      SwipeOptionLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.surface;
      ConstraintLayout surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; a root of another type throws
      // ClassCastException here rather than reaching the missing-id message.
      SwipeLayout rootView_ = (SwipeLayout) rootView;

      return new PSessionRecyclerItemRoamingFileBinding((SwipeLayout) rootView, date, deleteButton,
          fileName, fileSize, icon, optionLayout, sender, surface, rootView_);
    }
    // Reached only by a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
