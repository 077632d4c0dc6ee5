/*
 * Holds typed references to the views of the p_session_activity_map layout, which has a
 * LinearLayout root and four required children. Either inflate overload builds the view tree and
 * hands it to bind. bind looks up every child by id and fails fast if one is absent, and callers
 * then reach the views through the final fields and getRoot.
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

import com.drarezo.location.McMapView;
import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;

public final class PSessionActivityMapBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layPoiList;

  @NonNull
  public final RecyclerView listMapPoint;

  @NonNull
  public final McMapView map;

  @NonNull
  public final McSearchView searchPosition;

  /**
   * Stores the views as given without checking them; bind is the path that makes sure none is
   * null.
   */
  public PSessionActivityMapBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layPoiList, @NonNull RecyclerView listMapPoint,
      @NonNull McMapView map, @NonNull McSearchView searchPosition) {
    this.rootView = rootView;
    this.layPoiList = layPoiList;
    this.listMapPoint = listMapPoint;
    this.map = map;
    this.searchPosition = searchPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams from a parent, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always passing false lets the inflater build LayoutParams that suit
    // parent, and leaves attaching to this method below.
    View root = inflater.inflate(R.layout.p_session_activity_map, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityMapBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layPoiList;
      LinearLayout layPoiList = ViewBindings.findChildViewById(rootView, id);
      if (layPoiList == null) {
        break missingId;
      }

      id = R.id.listMapPoint;
      RecyclerView listMapPoint = ViewBindings.findChildViewById(rootView, id);
      if (listMapPoint == null) {
        break missingId;
      }

      id = R.id.map;
      McMapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.searchPosition;
      McSearchView searchPosition = ViewBindings.findChildViewById(rootView, id);
      if (searchPosition == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound root is not a LinearLayout.
      return new PSessionActivityMapBinding((LinearLayout) rootView, layPoiList, listMapPoint, map,
          searchPosition);
    }
    // id still holds the lookup that failed. For example, if layPoiList and listMapPoint are found
    // but map is not, the message carries the resource name of map in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
