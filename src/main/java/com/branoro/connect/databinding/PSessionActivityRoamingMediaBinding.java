/*
 * Binds the p_session_activity_roaming_media layout, a LinearLayout root holding a bottom bar,
 * three image buttons and a RecyclerView. inflate creates the tree and calls bind. bind resolves
 * the five ids in order and either returns a binding that holds all of them or throws
 * NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSessionActivityRoamingMediaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton downloadBtn;

  @NonNull
  public final ImageButton favBtn;

  @NonNull
  public final ImageButton forwardBtn;

  @NonNull
  public final RecyclerView list;

  /**
   * Stores the views unchecked; only bind verifies that each one exists.
   */
  public PSessionActivityRoamingMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull ImageButton downloadBtn,
      @NonNull ImageButton favBtn, @NonNull ImageButton forwardBtn, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.downloadBtn = downloadBtn;
    this.favBtn = favBtn;
    this.forwardBtn = forwardBtn;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityRoamingMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityRoamingMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for the LayoutParams. Attaching is left to the check below, so bind
    // always gets the layout root.
    View root = inflater.inflate(R.layout.p_session_activity_roaming_media, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityRoamingMediaBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ImageButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.fav_btn;
      ImageButton favBtn = ViewBindings.findChildViewById(rootView, id);
      if (favBtn == null) {
        break missingId;
      }

      id = R.id.forward_btn;
      ImageButton forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      // The list lookup runs last, so it is reported only when all four earlier views were found.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // A root that is not a LinearLayout causes ClassCastException on this cast.
      return new PSessionActivityRoamingMediaBinding((LinearLayout) rootView, bottomBar,
          downloadBtn, favBtn, forwardBtn, list);
    }
    // For example, when download_btn is missing, id holds that id and the message carries its
    // resource name; fav_btn and the later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
