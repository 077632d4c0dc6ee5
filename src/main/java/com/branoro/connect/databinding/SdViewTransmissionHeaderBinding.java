/*
 * Binds the sd_view_transmission_header layout to a holder that exposes its LinearLayout root, a
 * capacity TextView and a ProgressBar. Both inflate variants inflate the layout and hand the
 * result to bind. bind can also be called alone on a view that was inflated elsewhere. The holder
 * is created only after both children are found by id, so its fields are never null.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class SdViewTransmissionHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView sdTransmissionCapacity;

  @NonNull
  public final ProgressBar sdTransmissionCapacityProgress;

  public SdViewTransmissionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sdTransmissionCapacity,
      @NonNull ProgressBar sdTransmissionCapacityProgress) {
    this.rootView = rootView;
    this.sdTransmissionCapacity = sdTransmissionCapacity;
    this.sdTransmissionCapacityProgress = sdTransmissionCapacityProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdViewTransmissionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdViewTransmissionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sd_view_transmission_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdViewTransmissionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup break out with id still holding the id that was
    // not found, so the code after the block can name it. The constructor is reached only when
    // both lookups succeed.
    missingId: {
      id = R.id.sd_transmission_capacity;
      TextView sdTransmissionCapacity = ViewBindings.findChildViewById(rootView, id);
      if (sdTransmissionCapacity == null) {
        break missingId;
      }

      id = R.id.sd_transmission_capacity_progress;
      ProgressBar sdTransmissionCapacityProgress = ViewBindings.findChildViewById(rootView, id);
      if (sdTransmissionCapacityProgress == null) {
        break missingId;
      }

      // The cast requires the given view to be a LinearLayout. Any other root type fails here with
      // a ClassCastException, even though both children were found.
      return new SdViewTransmissionHeaderBinding((LinearLayout) rootView, sdTransmissionCapacity,
          sdTransmissionCapacityProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
