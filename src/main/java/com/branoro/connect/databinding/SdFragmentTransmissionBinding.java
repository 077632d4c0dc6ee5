/*
 * Binds the transmission fragment layout R.layout.sd_fragment_transmission. inflate creates the
 * tree, and bind finds the sd_transmission_list LinearLayout and the sd_transmission_recycler
 * RecyclerView beneath a LinearLayout root. Both are required and are checked in that order. bind
 * throws a NullPointerException naming the first one that is absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class SdFragmentTransmissionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout transmissionList;

  @NonNull
  public final RecyclerView transmissionRecycler;

  public SdFragmentTransmissionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout transmissionList, @NonNull RecyclerView transmissionRecycler) {
    this.rootView = rootView;
    this.transmissionList = transmissionList;
    this.transmissionRecycler = transmissionRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdFragmentTransmissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdFragmentTransmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent while
    // still returning the root itself. The addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.sd_fragment_transmission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdFragmentTransmissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sd_transmission_list;
      LinearLayout transmissionList = ViewBindings.findChildViewById(rootView, id);
      if (transmissionList == null) {
        break missingId;
      }

      id = R.id.sd_transmission_recycler;
      RecyclerView transmissionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (transmissionRecycler == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a root of the wrong type throws
      // ClassCastException rather than the missing-view error.
      return new SdFragmentTransmissionBinding((LinearLayout) rootView, transmissionList,
          transmissionRecycler);
    }
    // id still holds the id whose lookup failed, because each assignment comes before its lookup
    // and the break skips the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
